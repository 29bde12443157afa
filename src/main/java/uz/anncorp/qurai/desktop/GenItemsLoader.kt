package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.domain.model.Selection
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.GenItem
import uz.anncorp.smeta.core.data.GenItemRepository

class GenItemsLoader(
    private val context: AppContext,
    private val selection: Selection
) {
    /**
     * Reads local storage rather than the API and always yields Success.
     */
    suspend operator fun invoke(): ApiResult<List<GenItem>> {
        // A new repository is built on every call.
        val repository = GenItemRepository(context.getStorage().getDao())
        val userId = context.getSession().getId()
        val selectionId = selection.getId()
        val items = repository.loadItems(userId, selectionId)
        return ApiResult.Success(items)
    }
}
