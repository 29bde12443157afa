/*
 * Loads categories for the selection's id through repository.fetchFaktJournal and passes its
 * ApiResult back as it comes.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.feature.common.Category
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult

class FetchCategoriesLambda(
    private val context: AppContext,
    private val selection: Selection
) {

    suspend fun runSuspend(): ApiResult<List<Category>> = context.repository.fetchFaktJournal(selection.id)
}
