// Stands in for the server's AI services: the Jarvis assistant (/api/jarvis) and the understanding
// of typed warehouse commands ("Server tushunadi, siz tasdiqlaysiz"). Plain word rules: every
// answer is computed from the text and the data, which is read through the data source's own
// requests (the same bodies the client sends), so the data rules stay in one place.
package uz.anncorp.qurai.server

import java.time.LocalDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import uz.anncorp.smeta.core.data.AmountFormat
import uz.anncorp.smeta.core.data.DataSource
import uz.anncorp.smeta.core.data.NumberFormats
import uz.anncorp.smeta.core.data.TextFormats
import uz.anncorp.smeta.core.data.buildDebtsRequest
import uz.anncorp.smeta.core.data.buildObjectsRequest
import uz.anncorp.smeta.core.data.matchesSearch
import uz.anncorp.smeta.core.data.parseDebts
import uz.anncorp.smeta.core.data.unitLabel
import uz.anncorp.smeta.feature.common.StockLine
import uz.anncorp.smeta.feature.common.buildOmborCommand
import uz.anncorp.smeta.feature.common.parseObjs
import uz.anncorp.smeta.feature.common.parseStockLines
import uz.anncorp.smeta.feature.report.Reports

private val INCOMING = setOf("keldi", "kirdi", "kirim", "olindi", "qabul", "tushdi", "keltirildi")
private val OUTGOING = setOf("chiqdi", "chiqim", "berildi", "ketdi", "sarflandi", "chiqarildi", "jo'natildi")
/** Typed unit words -> the unit codes the data uses. */
private val UNITS = mapOf(
    "qop" to "qop", "t" to "t", "tonna" to "t", "kg" to "kg", "dona" to "dona", "ta" to "dona", "m3" to "m3", "m³" to "m3",
    "kub" to "m3", "m2" to "m2", "m²" to "m2", "metr" to "m", "m" to "m", "litr" to "l", "l" to "l", "pachka" to "pachka", "rulon" to "rulon",
)
private val FILLER = setOf("bugun", "omborga", "ombordan", "omborda", "ham", "yana", "qancha", "bor", "nechta", "necha", "?")
private val NUMBER = Regex("\\d+(?:[.,]\\d+)?")

/** Letters, digits and spaces only, lower case: "G'isht M100" -> "gisht m100". */
private fun plain(s: String) = s.lowercase().filter { it.isLetterOrDigit() || it == ' ' }

/** Lower case, one apostrophe, words split off punctuation. */
private fun words(text: String): List<String> =
    text.lowercase().replace(Regex("[ʻʼ‘’`´]"), "'").split(Regex("[\\s!?.:]+")).filter { it.isNotBlank() }

internal class Assistant(private val data: DataSource) {

    fun isTypedCommand(body: JsonElement?): Boolean =
        body is JsonObject && body["buyruq"]?.jsonPrimitive?.contentOrNull == "tahlil" && body["matn"] != null && body["yozuv"] == null

    /**
     * A typed command `{"buyruq":"tahlil","ish_joyi","ombor","user","matn"}` -> `{"messages","entries"}`:
     * a "qoldiq" question lists stock, a "hisobot" question sums the movements of the period it names,
     * anything else is split (",", ";", " va ") into entries "material quantity unit keldi/chiqdi" that
     * the data source checks one by one (its `yozuv` check) into previews for the user to confirm.
     */
    suspend fun command(body: JsonObject): JsonObject {
        val company = body["ish_joyi"]!!.jsonPrimitive.longOrNull ?: 0L
        val warehouse = body["ombor"]?.jsonPrimitive?.longOrNull ?: company
        val text = body["matn"]!!.jsonPrimitive.content
        val all = words(text)
        val messages = mutableListOf<String>()
        val entries = mutableListOf<JsonElement>()
        when {
            all.any { it.startsWith("hisobot") } -> messages += report(company, warehouse, all)
            all.any { it.startsWith("qoldi") } -> messages += stock(company, warehouse, all.filterNot { it.startsWith("qoldi") || it in FILLER })
            else -> {
                val defaultOut = all.lastOrNull { it in INCOMING || it in OUTGOING }?.let { it in OUTGOING }
                val objects = parseObjs(data.request("/api/sb", "POST", buildObjectsRequest(company)).body).orEmpty()
                val materials = stockLines(company, warehouse).map { it.materialName }
                for (part in text.split(Regex("[,;\\n]|\\s+va\\s+")).map(::words).filter { p -> p.any { NUMBER.matches(it) } }) {
                    val entry = entry(part, defaultOut, objects.map { it.name }, materials)
                    val checked = data.request("/api/ombor-buyruq", "POST", buildJsonObject {
                        put("buyruq", "tahlil"); put("ish_joyi", company); put("ombor", warehouse); put("user", body["user"] ?: JsonPrimitive(0)); put("yozuv", entry)
                    }).body as? JsonObject
                    val preview = (checked?.get("entries") as? JsonArray)?.firstOrNull() as? JsonObject ?: continue
                    entries += if (part.any { it in INCOMING || it in OUTGOING } || defaultOut != null) preview
                    else JsonObject(preview + ("analysis" to JsonArray(preview["analysis"]!!.jsonArray + JsonPrimitive("Kirim yoki chiqim aytilmagan: kirim deb olindi"))))
                }
                if (entries.isEmpty()) messages += "Tushunmadim: «$text». Masalan: «sement 10 qop keldi», «armatura 2 tonna chiqdi», «sement qoldig'i», «shu oy kirim chiqim hisoboti»."
            }
        }
        return buildJsonObject { put("messages", JsonArray(messages.map(::JsonPrimitive))); put("entries", JsonArray(entries)) }
    }

    /**
     * One part's words: the number is the quantity, a unit word after it, a direction word, "-dan" the
     * supplier (kirim), "-ga"/"-ka" the receiver or, with the words before it that name one, the object (chiqim).
     */
    private fun entry(part: List<String>, defaultOut: Boolean?, objects: List<String>, materials: List<String>): JsonObject {
        val at = part.indexOfFirst { NUMBER.matches(it) }
        val unit = part.getOrNull(at + 1)?.let { UNITS[it] }
        val out = part.firstOrNull { it in INCOMING || it in OUTGOING }?.let { it in OUTGOING } ?: defaultOut ?: false
        val dative = part.indexOfFirst { out && it.length > 4 && (it.endsWith("ga") || it.endsWith("ka")) }
        val source = part.firstOrNull { !out && it.length > 4 && it.endsWith("dan") && it !in FILLER }
        // The longest run of words ending at the "-ga" word that names an object.
        val span = (0..dative).firstOrNull { k -> at !in k..dative && (unit == null || at + 1 !in k..dative) && objects.any { matchesSearch(it, phrase(part, k, dative)) } }
        val target = if (dative < 0) null else phrase(part, span ?: dative, dative)
        val material = part.filterIndexed { i, w ->
            i != at && !(i == at + 1 && unit != null) && w !in INCOMING && w !in OUTGOING && i !in (span ?: dative)..dative && w != source && w !in FILLER
        }.joinToString(" ")
        // The one stock material whose name holds every typed word, apostrophes aside ("gisht" -> "G'isht M100").
        val known = materials.filter { m -> material.isNotBlank() && plain(material).split(' ').all { plain(m).contains(it) } }.singleOrNull()
        return buildJsonObject {
            put("tur", if (out) "rasxod" else "prixod")
            put("material", known ?: material)
            put("miqdor", part[at].replace(',', '.').toDouble())
            put("birlik", unit ?: "")
            put("kontragent", source?.dropLast(3)?.replaceFirstChar(Char::uppercase) ?: target?.takeIf { span == null }?.replaceFirstChar(Char::uppercase) ?: "")
            put("izoh", "")
            put("obyekt", if (span != null) target else "")
        }
    }

    private fun phrase(part: List<String>, from: Int, dative: Int) = (part.subList(from, dative) + part[dative].dropLast(2)).joinToString(" ")

    private suspend fun stockLines(company: Long, warehouse: Long): List<StockLine> =
        parseStockLines(data.request("/api/ombor-buyruq", "POST", buildOmborCommand("qoldiq", company, warehouse) { it.put("limit", 500) }).body).orEmpty()

    /** Stock of the materials the words name (all materials when none). */
    private suspend fun stock(company: Long, warehouse: Long, names: List<String>): List<String> {
        val lines = stockLines(company, warehouse)
        val hit = if (names.isEmpty()) lines else lines.filter { l -> names.any { matchesSearch(l.materialName, it.removeSuffix("ning")) } }
        if (hit.isEmpty()) return listOf("«${names.joinToString(" ")}» omborda topilmadi. Omborda: " + lines.joinToString(", ") { it.materialName })
        return hit.map { "${it.materialName}: ${NumberFormats.formatQuantity(it.balance)} ${unitLabel(it.unit)} (kirim ${NumberFormats.formatQuantity(it.incoming)}, chiqim ${NumberFormats.formatQuantity(it.outgoing)})" }
    }

    /** Movements of the named period ("bugun", "hafta", "oy", "yil"; else all), kirim/chiqim per material. */
    private suspend fun report(company: Long, warehouse: Long, all: List<String>): List<String> {
        val today = LocalDate.now()
        val from = when {
            "bugun" in all -> today
            all.any { it.startsWith("hafta") } -> today.minusDays(6)
            all.any { it == "oy" || it.startsWith("oylik") } -> today.withDayOfMonth(1)
            all.any { it == "yil" || it.startsWith("yillik") } -> today.withDayOfYear(1)
            else -> null
        }
        val kirim = all.any { it.startsWith("kirim") }
        val chiqim = all.any { it.startsWith("chiqim") }
        val body = data.request("/api/ombor-buyruq", "POST", buildOmborCommand("hisobot", company, warehouse) { b ->
            b.put("filtr", buildJsonObject {
                from?.let { put("dan", it.toString()) }
                put("gacha", today.toString())
                if (kirim != chiqim) put("operatsiya", if (kirim) "prixod" else "rasxod")
            })
        }).body
        val (rows, notes) = Reports.parseReport(body) ?: return listOf("Hisobot olinmadi")
        val period = from?.let { TextFormats.formatDate(it) + " — " + TextFormats.formatDate(today) } ?: "barcha vaqt"
        return listOf("Hisobot ($period): ${rows.size} ta harakat") + notes + rows.groupBy { it.name }.map { (name, rs) ->
            val unit = unitLabel(rs.first().unit)
            "$name: kirim ${NumberFormats.formatQuantity(rs.filter { it.kind == "prixod" }.sumOf { it.quantity })} $unit, " +
                "chiqim ${NumberFormats.formatQuantity(rs.filter { it.kind == "rasxod" }.sumOf { it.quantity })} $unit"
        }
    }

    /**
     * Jarvis: "qarz" -> the company's debts (total, count, largest); a material named -> its stock;
     * "qoldiq"/"ombor" -> all stock; else what it can answer, with the materials it knows.
     * [mayUse] tells which data paths the account's role may see.
     */
    suspend fun answer(text: String, company: Long, mayUse: (String) -> Boolean): String {
        val all = words(text)
        if (all.any { it.startsWith("qarz") }) {
            if (!mayUse("/api/sb")) return "Qarzlar bo'limi sizning rolingiz uchun yopiq."
            val debts = parseDebts(data.request("/api/sb", "POST", buildDebtsRequest(company)).body).orEmpty().filter { (it.debt ?: 0.0) > 0 }
            val top = debts.maxByOrNull { it.debt!! } ?: return "Qarzdorlik yo'q."
            return "Jami qarz: ${AmountFormat.format(debts.sumOf { it.debt!! })} so'm (${debts.size} ta kontragent). " +
                "Eng kattasi: ${top.counterparty} (${top.contractNumber}) — ${AmountFormat.format(top.debt!!)} so'm."
        }
        val lines = stockLines(company, company)
        val named = lines.filter { l -> plain(l.materialName).substringBefore(' ').let { key -> all.any { plain(it).startsWith(key) } } }
        if (named.isNotEmpty() || all.any { it.startsWith("qoldi") || it.startsWith("ombor") }) {
            return (named.ifEmpty { lines }).joinToString("\n") { "${it.materialName} qoldig'i: ${NumberFormats.formatQuantity(it.balance)} ${unitLabel(it.unit)}" }
        }
        return "«$text» bo'yicha javob topa olmadim. So'rang: material qoldig'i (omborda: ${lines.joinToString(", ") { it.materialName }}), " +
            "qarzlar (\"qarzlar qancha?\")."
    }
}
