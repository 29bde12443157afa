/*
 * Reads and writes an object's work data over a DataSource: the cumulative statement through
 * /api/sb, notifications and their read marks, and file uploads. The statement goes through
 * sbRequest and sbResultOf, and notification bodies through the items helper. Uploads work only
 * when the data source also implements UploadSource. Entries without an id are dropped when
 * parsed.
 */
package uz.anncorp.smeta.core.data

import java.net.URLEncoder
import java.time.LocalDate
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray

/** One line of an object's cumulative (nakop) statement: smeta, fakt and F-2 quantities of a work item. */
data class GenItem(val id: Long, val name: String, val unit: String, val smeta: Double?, val fact: Double?, val f2: Double?)

class GenItemRepository(private val dataSource: DataSource) {
    /**
     * Null for a non-2xx or offline call, and also for a 2xx whose natija is not an array; rows
     * without an id are dropped.
     */
    suspend fun load(companyId: Long, objectId: Long): List<GenItem>? {
        val r = dataSource.request("/api/sb", "POST", sbRequest("nakop", "ish_joyi" to companyId, "obyekt" to objectId))
        if (!r.isSuccess) return null
        return sbResultOf(r.body)?.payload.listOf { o ->
            o.long("id")?.let { GenItem(it, o.str("name").orEmpty(), o.str("unit").orEmpty(), o.num("smeta"), o.num("fact"), o.num("f2")) }
        }
    }
}

/** The user's notifications; [Entry.isPosted] = already read. */
class ItemBatch(val items: List<Entry>) {
    data class Entry(val id: Long, val title: String, val text: String, val date: LocalDate?, val isPosted: Boolean)
}

fun notificationsPath(userId: Long): String = "/api/bildirishnoma?user=$userId"

/**
 * Null when the body has no items array. Entries without an id are skipped, and a missing isPosted
 * counts as unread.
 */
fun parseItemBatch(body: JsonElement?): ItemBatch? = body.items { o ->
    o.long("id")?.let { ItemBatch.Entry(it, o.str("title").orEmpty(), o.str("text").orEmpty(), o.date("date"), o.bool("isPosted") == true) }
}?.let(::ItemBatch)

/** Marks notifications read. */
class ItemSubmitter(private val dataSource: DataSource, private val userId: Long) {
    // Only the HTTP outcome is returned, so an offline call gives false; an empty list still sends
    // a request with an empty ids array.
    suspend fun submit(ids: List<Long>): Boolean =
        dataSource.request("/api/bildirishnoma/oqildi", "POST", buildJsonObject {
            put("user", userId)
            putJsonArray("ids") { ids.forEach { add(JsonPrimitive(it)) } }
        }).isSuccess
}

/** A [DataSource] that also takes raw bytes (file uploads, application/octet-stream). */
interface UploadSource {
    suspend fun upload(path: String, bytes: ByteArray): ApiResponse
}

sealed class UploadResult {
    /**
     * id is null when the server's body carries none.
     */
    data class UploadSuccess(val id: Long?) : UploadResult()
    data class UploadFailure(val message: String) : UploadResult()
}

/** Uploads a photo or file to an object: POST /api/yuklash with the bytes as body. */
class FileUploader(private val dataSource: DataSource) {
    suspend fun uploadPhoto(userId: Long, projectId: Long, fileName: String, bytes: ByteArray) = upload("foto", userId, projectId, fileName, bytes)

    suspend fun uploadFile(userId: Long, projectId: Long, fileName: String, bytes: ByteArray) = upload("fayl", userId, projectId, fileName, bytes)

    private suspend fun upload(kind: String, userId: Long, projectId: Long, fileName: String, bytes: ByteArray): UploadResult {
        // Only the file name is URL-encoded; the other query values are numbers or fixed words.
        val path = "/api/yuklash?user=$userId&obyekt=$projectId&tur=$kind&nomi=" + URLEncoder.encode(fileName, Charsets.UTF_8)
        // A data source that does not implement UploadSource fails at once, and no request is
        // made.
        val r = (dataSource as? UploadSource)?.upload(path, bytes) ?: return UploadResult.UploadFailure("Yuklash bu manbada yo'q")
        return when {
            r.isSuccess -> UploadResult.UploadSuccess(r.body.obj()?.long("id"))
            r.isOffline -> UploadResult.UploadFailure("Oflayn: yuklab bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring")
            else -> UploadResult.UploadFailure("Yuklanmadi: " + (r.errorMessage ?: "HTTP ${r.code}"))
        }
    }
}
