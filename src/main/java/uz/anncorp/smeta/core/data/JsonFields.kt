package uz.anncorp.smeta.core.data

import java.time.LocalDate
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.booleanOrNull
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put

// Small readers for the hand-parsed JSON bodies (no serialization plugin in this build).

internal fun JsonElement?.obj(): JsonObject? = this as? JsonObject

private fun JsonObject.prim(key: String): JsonPrimitive? = (this[key] as? JsonPrimitive)?.takeUnless { it is JsonNull }

internal fun JsonObject.str(key: String): String? = prim(key)?.content

internal fun JsonObject.num(key: String): Double? = prim(key)?.doubleOrNull

internal fun JsonObject.long(key: String): Long? = prim(key)?.let { it.longOrNull ?: it.doubleOrNull?.toLong() }

internal fun JsonObject.bool(key: String): Boolean? = prim(key)?.booleanOrNull

/** An ISO yyyy-MM-dd date; null when missing or malformed. */
internal fun JsonObject.date(key: String): LocalDate? = str(key)?.let { runCatching { LocalDate.parse(it) }.getOrNull() }

/** The objects of a JSON array mapped one by one (objects the mapper rejects are left out); null when not an array. */
internal fun <T : Any> JsonElement?.listOf(map: (JsonObject) -> T?): List<T>? =
    (this as? JsonArray)?.mapNotNull { (it as? JsonObject)?.let(map) }

/** The `items` array of a `{"items":[...]}` body. */
internal fun <T : Any> JsonElement?.items(map: (JsonObject) -> T?): List<T>? = obj()?.get("items").listOf(map)

/** The strings of a JSON array. */
internal fun JsonElement?.strings(): List<String>? = (this as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.content }

/** A `/api/sb` request body: the query name and its ids. */
internal fun sbRequest(query: String, vararg ids: Pair<String, Long>): JsonObject = buildJsonObject {
    put("sorov", query)
    ids.forEach { (key, id) -> put(key, id) }
}

/** What a `/api/sb` answer carries: `{"natija": payload}`. */
class SbResult(val payload: JsonElement)

fun sbResultOf(body: JsonElement?): SbResult? = body.obj()?.get("natija")?.let(::SbResult)
