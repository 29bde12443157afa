/*
 * Loads GenItems for the current company id and selection id through a GenItemRepository built on
 * the session's data source. The result is always wrapped in ApiResult.Success, and a null load
 * becomes an empty list.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.GenItem
import uz.anncorp.smeta.core.data.GenItemRepository

class FetchGenItemsLambda(
    private val context: AppContext,
    private val selection: Selection
) {

    suspend fun runSuspend(): ApiResult<List<GenItem>> = ApiResult.Success(GenItemRepository(context.session.dataSource).load(context.company.id, selection.id) ?: emptyList())
}
