/*
 * Returns the repository's money map, keyed by Long, for the current company id unchanged.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.ObjectMoney

class FetchMoneyLambda(private val context: AppContext) {

    suspend fun runSuspend(): ApiResult<Map<Long, ObjectMoney>> = context.repository.fetchMoney(context.company.id)
}
