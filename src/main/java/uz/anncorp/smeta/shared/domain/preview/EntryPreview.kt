package uz.anncorp.smeta.shared.domain.preview

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import uz.anncorp.smeta.core.data.bool
import uz.anncorp.smeta.core.data.listOf
import uz.anncorp.smeta.core.data.long
import uz.anncorp.smeta.core.data.num
import uz.anncorp.smeta.core.data.obj
import uz.anncorp.smeta.core.data.str
import uz.anncorp.smeta.core.data.strings

/** A warehouse entry the server recognised, shown for the user to check and confirm. */
data class EntryPreview(
    val id: Long,
    /** prixod/kirim or rasxod/chiqim */
    val type: String,
    val name: String,
    val quantity: Double?,
    val unit: String,
    /** supplier (kirim) or receiver (chiqim) */
    val party: String,
    val note: String,
    val objectName: String,
    val beforeStock: Double?,
    val afterStock: Double?,
    val priceMissing: Boolean,
    val analysis: List<String>,
)

/** The entries and messages of an ombor-buyruq answer; null when the body has neither. */
fun parseEntryPreviews(body: JsonElement?): Pair<List<EntryPreview>, List<String>>? {
    val o = body.obj() ?: return null
    val entries = o["entries"].listOf { e ->
        e.long("id")?.let {
            EntryPreview(
                it, e.str("type").orEmpty(), e.str("name").orEmpty(), e.num("quantity"), e.str("unit").orEmpty(),
                e.str("party").orEmpty(), e.str("note").orEmpty(), e.str("objectName").orEmpty(),
                e.num("beforeStock"), e.num("afterStock"), e.bool("priceMissing") == true, e["analysis"].strings().orEmpty(),
            )
        }
    }
    val messages = o["messages"].strings()
    if (entries == null && messages == null) return null
    return entries.orEmpty() to messages.orEmpty()
}

private fun entryJson(entry: EntryPreview): JsonObject = buildJsonObject {
    put("tur", if (entry.type == "chiqim" || entry.type == "rasxod") "rasxod" else "prixod")
    put("material", entry.name)
    put("miqdor", entry.quantity)
    put("birlik", entry.unit)
    put("kontragent", entry.party)
    put("izoh", entry.note)
    put("obyekt", entry.objectName)
}

/** Asks the server to check an edited entry again (stock before/after, price, warnings). */
fun buildCheckCommand(companyId: Long, warehouseId: Long, userId: Long, entry: EntryPreview): JsonObject = buildJsonObject {
    put("buyruq", "tahlil")
    put("ish_joyi", companyId)
    put("ombor", warehouseId)
    put("user", userId)
    put("yozuv", entryJson(entry))
}

/** Confirms entries: the server writes them as warehouse movements. */
fun buildConfirmCommand(companyId: Long, warehouseId: Long, userId: Long, entries: List<EntryPreview>): JsonObject = buildJsonObject {
    put("buyruq", "tasdiq")
    put("ish_joyi", companyId)
    put("ombor", warehouseId)
    put("user", userId)
    putJsonArray("qatorlar") { entries.forEach { add(entryJson(it)) } }
}
