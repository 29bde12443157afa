package uz.anncorp.smeta.feature.common

import java.time.LocalDate
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import uz.anncorp.smeta.core.data.F2Act
import uz.anncorp.smeta.core.data.bool
import uz.anncorp.smeta.core.data.date
import uz.anncorp.smeta.core.data.f2ActOf
import uz.anncorp.smeta.core.data.items
import uz.anncorp.smeta.core.data.listOf
import uz.anncorp.smeta.core.data.long
import uz.anncorp.smeta.core.data.num
import uz.anncorp.smeta.core.data.obj
import uz.anncorp.smeta.core.data.sbRequest
import uz.anncorp.smeta.core.data.sbResultOf
import uz.anncorp.smeta.core.data.str

/** A construction object of the company; [parentId] places it in the object tree. */
data class Selection(val id: Long, val name: String, val subtitle: String?, val rank: Int?, val parentId: Long?)

/** A work item of an object's smeta; [fact] is the quantity done so far. */
data class Product(val id: Long, val name: String, val unit: String, val fact: Double)

/** A group of work items in the fakt journal. */
data class Category(val id: Long, val name: String, val products: List<Product>)

/** A row of an F-2 act; [product] is null when the item is not in the given product map. */
data class ActRow(val productId: Long, val product: Product?, val quantity: Double, val price: Double?)

/** A document (file, photo, act...) of the company or one of its objects. */
data class ReportRow(val id: Long, val title: String, val type: String, val objectId: Long?, val date: LocalDate?, val author: String?)

/** Everything about one object in one answer: its F-2 acts and documents. */
data class Packet(val id: Long, val name: String, val acts: List<F2Act>, val documents: List<ReportRow>)

/** A resource price line: smeta price range over the objects against the assigned and paid prices. */
data class PriceLine(
    val name: String,
    val unit: String,
    val type: String?,
    val objects: Int,
    val smetaMin: Double?,
    val smetaMax: Double?,
    val assigned: Double?,
    val resultMax: Double?,
    val source: String?,
    val risky: Boolean,
)

data class Profile(val email: String?, val name: String?, val phone: String?)

/** A warehouse balance line as of a date. */
data class StockLine(val materialName: String, val unit: String, val balance: Double, val incoming: Double, val outgoing: Double, val lastMovement: LocalDate?)

object ProfileBody {
    /** The profile change; null fields are left out and stay as they are. */
    fun toJsonElement(name: String?, phone: String?, email: String?): JsonElement = buildJsonObject {
        if (name != null) put("name", name)
        if (phone != null) put("phone", phone)
        if (email != null) put("email", email)
    }
}

fun buildActRowsRequest(id: Long): JsonObject = sbRequest("akt_qatorlar", "akt" to id)

fun buildFaktJournalRequest(id: Long): JsonObject = sbRequest("fakt_jurnal", "obyekt" to id)

fun buildNarxRequest(id: Long): JsonObject = sbRequest("narx", "ish_joyi" to id)

/** A warehouse command for company [id] and warehouse [warehouseId]; [extra] adds the command's own fields. */
fun buildOmborCommand(command: String, id: Long, warehouseId: Long, extra: (JsonObjectBuilder) -> Unit): JsonObject = buildJsonObject {
    put("buyruq", command)
    put("ish_joyi", id)
    put("ombor", warehouseId)
    extra(this)
}

/** The documents of company [id]; [objectId] narrows them to one object (0 = every object). */
fun docsPath(id: Long, objectId: Long): String = "/api/hujjatlar?ish_joyi=$id&obyekt=$objectId"

/** Fakt rows: the quantities done of the given work items of object [objectId]. */
fun buildFaktWriteRequest(objectId: Long, userId: Long, rows: List<Pair<Product, Double>>): JsonObject = buildJsonObject {
    put("obyekt", objectId)
    put("user", userId)
    putJsonArray("qatorlar") {
        rows.forEach { (product, quantity) -> addJsonObject { put("mahsulot", product.id); put("miqdor", quantity) } }
    }
}

fun parseObjs(body: JsonElement?): List<Selection>? = sbResultOf(body)?.payload.listOf { o ->
    o.long("id")?.let { Selection(it, o.str("name").orEmpty(), o.str("subtitle"), o.long("rank")?.toInt(), o.long("parentId")) }
}

fun parseActRows(body: JsonElement?, products: Map<Long, Product>): List<ActRow> = sbResultOf(body)?.payload.listOf { o ->
    o.long("productId")?.let { ActRow(it, products[it], o.num("quantity") ?: 0.0, o.num("price")) }
}.orEmpty()

private fun productOf(o: JsonObject) = o.long("id")?.let { Product(it, o.str("name").orEmpty(), o.str("unit").orEmpty(), o.num("fact") ?: 0.0) }

fun parseFaktJournal(body: JsonElement?): List<Category>? = sbResultOf(body)?.payload.listOf { o ->
    o.long("id")?.let { Category(it, o.str("name").orEmpty(), o["products"].listOf(::productOf).orEmpty()) }
}

fun parseNarx(body: JsonElement?): List<PriceLine>? = sbResultOf(body)?.payload.listOf { o ->
    o.str("name")?.let {
        PriceLine(
            it, o.str("unit").orEmpty(), o.str("type"), o.long("objects")?.toInt() ?: 0,
            o.num("smetaMin"), o.num("smetaMax"), o.num("assigned"), o.num("resultMax"), o.str("source"), o.bool("risky") == true,
        )
    }
}

private fun reportRowOf(o: JsonObject) = o.long("id")?.let {
    ReportRow(it, o.str("title").orEmpty(), o.str("type").orEmpty(), o.long("objectId"), o.date("date"), o.str("author"))
}

fun parseDocs(body: JsonElement?): List<ReportRow>? = body.items(::reportRowOf)

fun parsePacket(body: JsonElement?): Packet? = body.obj()?.let { o ->
    o.long("id")?.let { Packet(it, o.str("name").orEmpty(), o["acts"].listOf(::f2ActOf).orEmpty(), o["documents"].listOf(::reportRowOf).orEmpty()) }
}

fun parseProfile(body: JsonElement?): Profile? = body.obj()?.let { Profile(it.str("email"), it.str("name"), it.str("phone")) }

fun parseStockLines(body: JsonElement?): List<StockLine>? = body.items { o ->
    o.str("materialName")?.let {
        StockLine(it, o.str("unit").orEmpty(), o.num("balance") ?: 0.0, o.num("incoming") ?: 0.0, o.num("outgoing") ?: 0.0, o.date("lastMovement"))
    }
}
