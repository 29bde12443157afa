/*
 * Loads the F2 acts for the selection's id from the context's repository and returns that call's
 * ApiResult unchanged.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.F2Act

class FetchActsLambda(
    private val context: AppContext,
    private val selection: Selection
) {

    suspend fun runSuspend(): ApiResult<List<F2Act>> = context.repository.fetchF2Acts(selection.id)
}
