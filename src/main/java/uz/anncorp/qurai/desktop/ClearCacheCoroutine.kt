/*
 * A suspend function object that takes a coroutine scope, ignores it, and empties
 * appContext.session.cache each time it is invoked.
 */
package uz.anncorp.qurai.desktop

import kotlinx.coroutines.CoroutineScope

// Clears the storage cache when launched.
internal class ClearCacheCoroutine(
    internal val appContext: AppContext,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        appContext.session.cache.clear()
    }
}
