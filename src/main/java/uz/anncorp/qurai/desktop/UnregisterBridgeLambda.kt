/*
 * Runs SyncController.unregister as one suspend step; unlike registration, it needs no bridge
 * argument.
 */
package uz.anncorp.qurai.desktop

import kotlinx.coroutines.CoroutineScope
import uz.anncorp.smeta.shared.bridge.SyncController

class UnregisterBridgeLambda(
    private val syncController: SyncController
) {

    suspend fun runSuspend(scope: CoroutineScope): Unit = syncController.unregister()
}
