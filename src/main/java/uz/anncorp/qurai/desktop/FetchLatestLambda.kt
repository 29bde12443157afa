/*
 * Loads the selected object's transactions through an ObjectMoneyRepository on the session's data
 * source and wraps them in Success. context.selected must be non-null, or !! throws.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.ObjectMoneyRepository
import uz.anncorp.smeta.core.data.Transaction

class FetchLatestLambda(private val context: AppContext) {

    suspend fun runSuspend(): ApiResult<List<Transaction>> = ObjectMoneyRepository(context.session.dataSource).load(context.selected!!.id).let { (_, items) -> ApiResult.Success(items) }
}
