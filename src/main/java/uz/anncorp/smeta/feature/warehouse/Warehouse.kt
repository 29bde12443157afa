/*
 * Holds the warehouse models and the "sklad" request and parse pair. buildSkladRequest names the
 * company, and parseSklad turns the answer's payload into per-object material balances.
 */
package uz.anncorp.smeta.feature.warehouse

import java.time.LocalDate
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import uz.anncorp.smeta.core.data.date
import uz.anncorp.smeta.core.data.listOf
import uz.anncorp.smeta.core.data.long
import uz.anncorp.smeta.core.data.num
import uz.anncorp.smeta.core.data.sbRequest
import uz.anncorp.smeta.core.data.str
import uz.anncorp.smeta.feature.report.Reports

/** The warehouse the Ombor tabs work on. */
data class Warehouse(val id: Long, val name: String)

/** A material balance held at an object. */
data class WarehouseItem(val objectId: Long, val material: String, val balance: Double, val lastDate: LocalDate?)

/** A warehouse document (incoming/outgoing invoice). */
data class StockDocument(val counterpartyId: Long?, val title: String, val type: String, val amount: Double, val date: LocalDate?)

object DocumentKinds {
    /**
     * The labels come from Reports.formatKind, so document types read the same as report kinds.
     */
    fun label(type: String): String = Reports.formatKind(type)
}

fun buildSkladRequest(id: Long): JsonObject = sbRequest("sklad", "ish_joyi" to id)

/**
 * An entry without "objectId" or "material" gives null and is not turned into an item; a missing
 * balance becomes 0.0.
 */
fun parseSklad(payload: JsonElement): List<WarehouseItem>? = payload.listOf { o ->
    val objectId = o.long("objectId") ?: return@listOf null
    o.str("material")?.let { WarehouseItem(objectId, it, o.num("balance") ?: 0.0, o.date("lastDate")) }
}
