/*
 * Fetches the packet for the selection's id from the context repository, returning the
 * repository's ApiResult as it is.
 */
package uz.anncorp.qurai.desktop

import uz.anncorp.smeta.feature.common.Packet
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult

class SingleItemLoader(
    private val context: AppContext,
    private val selection: Selection
) {
    suspend operator fun invoke(): ApiResult<Packet> = context.repository.fetchPacket(selection.id)
}
