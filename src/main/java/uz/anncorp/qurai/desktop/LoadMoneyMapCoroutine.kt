package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.ObjectMoney

// Loads the money per object for the current session.
internal class LoadMoneyMapCoroutine(
    internal val appContext: AppContext,
) : suspend () -> ApiResult<Map<Long, ObjectMoney>> {

    /**
     * The session id is read on every invocation, so a session that changed since construction is
     * the one used.
     */
    override suspend fun invoke(): ApiResult<Map<Long, ObjectMoney>> {
        val repository = appContext.repository
        val sessionId = appContext.session.id
        return repository.fetchMoney(sessionId)
    }
}
