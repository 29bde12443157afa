/*
 * Registers the DesktopBridge held at construction with the SyncController as one suspend step.
 */
package uz.anncorp.qurai.desktop

import kotlinx.coroutines.CoroutineScope
import uz.anncorp.smeta.shared.bridge.SyncController

class RegisterBridgeLambda(
    private val syncController: SyncController,
    private val bridge: DesktopBridge
) {

    suspend fun runSuspend(scope: CoroutineScope): Unit = syncController.register(bridge)
}
