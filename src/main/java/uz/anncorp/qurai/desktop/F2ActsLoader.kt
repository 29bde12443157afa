/*
 * Loads the F2 acts for the current selection's id through the context repository and returns its
 * ApiResult unchanged, success or failure.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.F2Act

class F2ActsLoader(
    private val context: AppContext,
    private val selection: Selection
) {
    suspend operator fun invoke(): ApiResult<List<F2Act>> {
        return context.repository.fetchF2Acts(selection.id)
    }
}
