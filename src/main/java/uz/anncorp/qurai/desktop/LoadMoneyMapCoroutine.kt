package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.ObjectMoney

// Loads the money per object for the current workplace.
internal class LoadMoneyMapCoroutine(
    internal val appContext: AppContext,
) : suspend () -> ApiResult<Map<Long, ObjectMoney>> {

    /**
     * The workplace id is read on every invocation; the map is keyed by object id.
     */
    override suspend fun invoke(): ApiResult<Map<Long, ObjectMoney>> {
        return appContext.repository.fetchMoney(appContext.company.id)
    }
}
