/*
 * Wraps the assistant endpoints. getHistory reads either the chat list or one chat's messages, and
 * askJarvis sends a question with the earlier messages and maps status codes to JarvisResult.
 * sendChatMessage stores messages and reports whether a chat was created or appended to. Messages
 * go over the wire through wire as isUser/text objects. Answers are read with the text helper,
 * which gives null for a missing or JSON-null value.
 */
package uz.anncorp.smeta.core.data

import java.net.URLEncoder
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/** The assistant (Jarvis) and its saved chats (`/api/jarvis`, `/api/jarvis/tarix`) over [dataSource]. */
class HistoryRepository(private val dataSource: DataSource) {
    /** The chat list, or, for a cursor, that chat's messages. */
    class History(val chats: List<ChatRef>?, val page: HistoryPage?)

    /** Null when the server gives no readable answer. A cursor names the chat by its chatId, else its sessionId. */
    suspend fun getHistory(workplaceId: Long, cursor: ChatCursor? = null): History? {
        /**
         * chatId wins over sessionId, e.g. ChatCursor("s1", "c9") asks for chat=c9.
         */
        val chat = cursor?.let { it.chatId ?: it.sessionId }
        /**
         * The chat id is URL-encoded; without a cursor the chat parameter is left out.
         */
        val r = dataSource.request("/api/jarvis/tarix?ish_joyi=$workplaceId" + (chat?.let { "&chat=" + URLEncoder.encode(it, "UTF-8") } ?: ""))
        val body = (r.body as? JsonObject)?.takeIf { r.isSuccess } ?: return null
        /**
         * A missing chats array, a chat without id or a message without isUser throws and gives
         * null. A missing messages array gives HistoryPage.Empty instead.
         */
        return runCatching {
            if (chat == null) {
                History(body["chats"]!!.jsonArray.map { ChatRef(it.jsonObject.text("id")!!, it.jsonObject.text("title").orEmpty()) }, null)
            } else {
                val messages = body["messages"]?.jsonArray?.map { ChatMsg(it.jsonObject["isUser"]!!.jsonPrimitive.boolean, it.jsonObject.text("text").orEmpty()) }
                History(null, messages?.let { HistoryPage.Loaded(it, body.text("chatId")) } ?: HistoryPage.Empty)
            }
        }.getOrNull()
    }

    /**
     * A null selectionJoyId is sent as JSON null.
     */
    suspend fun askJarvis(text: String, erpCompanyId: Long, history: List<ChatMsg>, selectionJoyId: Long?): JarvisResult {
        val r = dataSource.request("/api/jarvis", "POST", buildJsonObject {
            put("text", text)
            put("erp_company_id", erpCompanyId)
            put("history", wire(history))
            put("joy_id", selectionJoyId)
        })
        // 402 and 403 are tested before success. Any other failure, or a 2xx without an answer
        // string, is ServerError.
        return when {
            r.isOffline -> JarvisResult.Offline
            r.code == 402 -> JarvisResult.NoTokens(r.errorMessage)
            r.code == 403 -> JarvisResult.Forbidden(r.errorMessage)
            else -> (r.body as? JsonObject)?.text("answer")?.takeIf { r.isSuccess }?.let { JarvisResult.Answer(it) }
                ?: JarvisResult.ServerError(r.errorMessage)
        }
    }

    /** 201 means the server created the chat; 200 that it appended to it. */
    suspend fun sendChatMessage(workplaceId: Long, cursor: ChatCursor, title: String?, messages: List<ChatMsg>, requestId: String? = null): SaveResult {
        val r = dataSource.request("/api/jarvis/tarix", "POST", buildJsonObject {
            put("ish_joyi", workplaceId)
            put("sessionId", cursor.sessionId)
            put("chatId", cursor.chatId)
            put("title", title)
            put("messages", wire(messages))
            put("requestId", requestId)
        })
        val chatId = (r.body as? JsonObject)?.text("chatId")
        return when {
            // Created needs both a 201 and a chatId; a 201 without one is reported as Appended.
            r.code == 201 && chatId != null -> SaveResult.Created(chatId)
            r.isSuccess -> SaveResult.Appended
            else -> SaveResult.Failed(r.errorMessage)
        }
    }

    private fun wire(messages: List<ChatMsg>) =
        JsonArray(messages.map { buildJsonObject { put("isUser", it.isUser); put("text", it.text) } })

    private fun JsonObject.text(key: String) = this[key]?.jsonPrimitive?.contentOrNull
}

/**
 * A whitespace-only first question gives an empty title, not null.
 */
object ChatRepository {
    /** A new chat's title: its first question, cut to 40 characters; null without one. */
    fun titleFor(messages: List<ChatMsg>): String? = messages.firstOrNull { it.isUser }?.text?.trim()?.take(40)
}
