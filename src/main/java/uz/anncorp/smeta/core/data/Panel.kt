/*
 * Types and request/parse helpers for the manager panel: object money lines, debts and F-2 acts.
 * Each is fetched as an /api/sb query built with sbRequest and read from its natija payload. The
 * parsers return null when the payload is not an array and skip the entries the mapper rejects.
 * Numeric fields stay null when absent or not numeric.
 */
package uz.anncorp.smeta.core.data

import java.time.LocalDate
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject

/** Three sums of one kind: with VAT, with markup (no VAT), without markup. */
data class MoneyTriple(val vat: Double?, val noVat: Double?, val extra: Double?)

/** One object's money line on the manager panel. */
data class ObjectMoney(
    val isFinancialAnnounced: Boolean,
    val smeta: MoneyTriple?,
    val fact: MoneyTriple?,
    val f2: MoneyTriple?,
    val contractPaid: Double?,
    val contractDebt: Double?,
    val debt: Double?,
    val remainderPercent: Double?,
    val overduePercent: Double?,
) {
    /** Smeta, fakt and F-2 sums with VAT, as the object list shows them. */
    val sumPack: Triple<Double?, Double?, Double?> get() = Triple(smeta?.vat, fact?.vat, f2?.vat)
    /** "Fakt %" */
    val primary: Double? get() = remainderPercent
    /** "F-2 %" */
    val secondary: Double? get() = overduePercent
}

/**
 * Every field may be null. contractDate stays text, while lastPaymentDate is parsed as an ISO
 * date.
 */
data class DebtLine(
    val counterparty: String?,
    val contractNumber: String?,
    val contractDate: String?,
    val amount: Double?,
    val fact: Double?,
    val paid: Double?,
    val debt: Double?,
    val lastPaymentDate: LocalDate?,
)

/** An F-2 act (work acceptance act) of an object. */
data class F2Act(val id: Long, val title: String, val status: String)

/**
 * obyektlar, rahbar_panel and qarzlar are keyed by workplace (ish_joyi); f2_aktlar is keyed by
 * object.
 */
fun buildObjectsRequest(id: Long): JsonObject = sbRequest("obyektlar", "ish_joyi" to id)

fun buildMoneyRequest(id: Long): JsonObject = sbRequest("rahbar_panel", "ish_joyi" to id)

fun buildF2Request(id: Long): JsonObject = sbRequest("f2_aktlar", "obyekt" to id)

fun buildDebtsRequest(id: Long): JsonObject = sbRequest("qarzlar", "ish_joyi" to id)

/**
 * Null when the sub-object is missing; each of its three sums may also be null on its own.
 */
private fun triple(o: JsonObject?) = o?.let { MoneyTriple(it.num("vat"), it.num("noVat"), it.num("extra")) }

/** The manager panel, keyed by object id. */
fun parseRahbarPanel(body: JsonElement?): Map<Long, ObjectMoney>? =
    sbResultOf(body)?.payload.listOf { o ->
        o.long("objectId")?.let { id ->
            id to ObjectMoney(
                o.bool("isFinancialAnnounced") == true,
                triple(o["smeta"].obj()), triple(o["fact"].obj()), triple(o["f2"].obj()),
                o.num("contractPaid"), o.num("contractDebt"), o.num("debt"),
                o.num("remainderPercent"), o.num("overduePercent"),
            )
        }
    }?.toMap()

/**
 * Every array object becomes a line, even with all fields missing, because this mapper never
 * rejects one.
 */
fun parseDebts(body: JsonElement?): List<DebtLine>? =
    sbResultOf(body)?.payload.listOf { o ->
        DebtLine(
            o.str("counterparty"), o.str("contractNumber"), o.str("contractDate"),
            o.num("amount"), o.num("fact"), o.num("paid"), o.num("debt"), o.date("lastPaymentDate"),
        )
    }

/**
 * An act without an id is dropped. A missing title or status becomes an empty string, so
 * Texts.nextAction treats such an act as final.
 */
internal fun f2ActOf(o: JsonObject): F2Act? = o.long("id")?.let { F2Act(it, o.str("title").orEmpty(), o.str("status").orEmpty()) }

fun parseF2List(body: JsonElement?): List<F2Act>? = sbResultOf(body)?.payload.listOf(::f2ActOf)
