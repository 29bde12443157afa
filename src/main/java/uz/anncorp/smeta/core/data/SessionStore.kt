package uz.anncorp.smeta.core.data

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

/** The live session, shared by ApiSession and [RemoteDataSource]: [clear] ends it and tells [sessionReset]. */
class SessionStore {
    private val resets = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val sessionReset: SharedFlow<Unit> = resets

    fun clear() {
        resets.tryEmit(Unit)
    }
}
