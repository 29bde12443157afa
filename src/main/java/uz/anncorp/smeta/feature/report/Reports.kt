/*
 * Turns a warehouse movement report answer into MovementRow values plus the server's messages, and
 * maps the server's movement kind codes to shown labels. The warehouse document labels reuse
 * formatKind, so both places show the same words.
 */
package uz.anncorp.smeta.feature.report

import java.time.LocalDate
import kotlinx.serialization.json.JsonElement
import uz.anncorp.smeta.core.data.date
import uz.anncorp.smeta.core.data.items
import uz.anncorp.smeta.core.data.num
import uz.anncorp.smeta.core.data.obj
import uz.anncorp.smeta.core.data.str
import uz.anncorp.smeta.core.data.strings

/** A warehouse movement in the report; [balance] is the material's balance after it. */
data class MovementRow(
    val date: LocalDate?,
    val code: String,
    val name: String,
    val unit: String,
    val quantity: Double,
    val kind: String,
    val counterparty: String?,
    val objectName: String?,
    val comment: String?,
    val price: Double?,
    val sum: Double?,
    val sumWithVat: Double?,
    val balance: Double?,
)

object Reports {
    /** The report page's rows and the server's messages; null when the body is not a report. */
    fun parseReport(body: JsonElement?): Pair<List<MovementRow>, List<String>>? {
        // Entries without a "name" are skipped; when the body yields no item list at all, the
        // whole result is null and the messages are never read.
        val rows = body.items { o ->
            o.str("name")?.let {
                MovementRow(
                    o.date("date"), o.str("code").orEmpty(), it, o.str("unit").orEmpty(), o.num("quantity") ?: 0.0, o.str("kind").orEmpty(),
                    o.str("counterparty"), o.str("objectName"), o.str("comment"), o.num("price"), o.num("sum"), o.num("sumWithVat"), o.num("balance"),
                )
            }
        } ?: return null
        // A missing "messages" key gives an empty list, so rows alone still make a report.
        return rows to body.obj()?.get("messages").strings().orEmpty()
    }

    /**
     * Only "prixod" and "rasxod" are translated ("prixod" gives "Kirim"); any other kind comes
     * back unchanged.
     */
    fun formatKind(kind: String): String = when (kind) {
        "prixod" -> "Kirim"
        "rasxod" -> "Chiqim"
        else -> kind
    }
}
