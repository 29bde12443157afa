/*
 * A suspend function object that asks the app repository for the Packet matching the selection's
 * id and returns its ApiResult as is; each invocation calls fetchPacket again.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.feature.common.Packet
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult

// Loads the full packet for the given item.
internal class LoadItemCoroutine(
    internal val appContext: AppContext,
    internal val item: Selection,
) : suspend () -> ApiResult<Packet> {

    override suspend fun invoke(): ApiResult<Packet> {
        return appContext.repository.fetchPacket(item.id)
    }
}
