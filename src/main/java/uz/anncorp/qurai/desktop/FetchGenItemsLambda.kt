package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.shared.model.Selection
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.GenItem
import uz.anncorp.smeta.core.data.GenItemRepository

class FetchGenItemsLambda(
    private val context: AppContext,
    private val selection: Selection
) {

    /**
     * A null load becomes an empty list, so this always returns Success and never a null list.
     */
    suspend fun runSuspend(): ApiResult<List<GenItem>> = ApiResult.Success(GenItemRepository(context.dataModule().database()).load(context.currentObject().id(), selection.id()) ?: emptyList())
}
