package uz.anncorp.qurai.desktop

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import uz.anncorp.smeta.core.data.GenItem
import uz.anncorp.smeta.core.data.GenItemRepository
import uz.anncorp.smeta.core.data.NumberFormats
import uz.anncorp.smeta.core.data.matchesSearch
import uz.anncorp.smeta.feature.common.Selection

/** Shows the [value] figure ("Smeta", "Fakt" or "F-2") of [item], read afresh from the object's statement. */
class SelectItemCoroutine(
    private val item: GenItem,
    private val context: AppContext,
    private val selection: Selection,
    private val value: String,
    private val text: MutableState<String>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // When the statement can't be read, the figures already on hand are shown.
        val fresh = GenItemRepository(context.session.dataSource).load(context.company.id, selection.id)
            ?.firstOrNull { it.id == item.id } ?: item
        val amount = when (value) {
            "Smeta" -> fresh.smeta
            "Fakt" -> fresh.fact
            else -> fresh.f2
        }
        text.value = "$value: ${NumberFormats.formatQuantity(amount)} ${fresh.unit}"
    }
}

/** Lists the other statement lines whose name matches [query], with their fakt of smeta, next to [item]. */
internal suspend fun runSearchQuery(
    item: GenItem,
    context: AppContext,
    selection: Selection,
    query: String,
    status: MutableState<String>,
    result: MutableState<String>,
) {
    status.value = "Qidirilmoqda..."
    val items = GenItemRepository(context.session.dataSource).load(context.company.id, selection.id)
    if (items == null) {
        status.value = "Ma'lumot olinmadi"
        return
    }
    val hits = items.filter { it.id != item.id && matchesSearch(it.name, query) }
    status.value = "${hits.size} ta topildi"
    result.value = hits.joinToString("\n") {
        "${it.name}: ${NumberFormats.formatQuantity(it.fact)} / ${NumberFormats.formatQuantity(it.smeta)} ${it.unit}"
    }
}
