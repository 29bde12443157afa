package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.GenItem
import uz.anncorp.smeta.core.data.GenItemRepository

class GenItemsLoader(
    private val context: AppContext,
    private val selection: Selection
) {
    /**
     * Reads the statement through the repository and always yields Success (a failed read is empty).
     */
    suspend operator fun invoke(): ApiResult<List<GenItem>> {
        // A new repository is built on every call.
        val repository = GenItemRepository(context.session.dataSource)
        val items = repository.load(context.company.id, selection.id) ?: emptyList()
        return ApiResult.Success(items)
    }
}
