/*
 * Plain data types of the assistant chat flow: workplaces, messages, saved-chat references and the
 * cursor that names a chat. It also holds the result types HistoryRepository returns for history
 * pages, answers and saves.
 */
package uz.anncorp.smeta.core.data

/** A workplace (ERP company) the account works in. */
data class Workplace(val id: Long, val name: String, val code: String)

data class ChatMsg(val isUser: Boolean, val text: String)

/** A saved chat in the history list. */
data class ChatRef(val id: String, val title: String)

/**
 * Without a chatId, getHistory names the chat by its sessionId.
 */
data class ChatCursor(val sessionId: String, val chatId: String? = null)

sealed class HistoryPage {
    /**
     * messages is null only when the caller builds it so; getHistory gives Empty instead when the
     * server sends no array.
     */
    data class Loaded(val messages: List<ChatMsg>?, val chatId: String?) : HistoryPage()
    object Empty : HistoryPage()
}

sealed class JarvisResult {
    data class Answer(val text: String) : JarvisResult()
    data class NoTokens(val message: String?) : JarvisResult()
    data class Forbidden(val message: String?) : JarvisResult()
    object Offline : JarvisResult()
    data class ServerError(val message: String?) : JarvisResult()
}

sealed class SaveResult {
    data class Created(val chatId: String) : SaveResult()
    object Appended : SaveResult()
    data class Failed(val message: String?) : SaveResult()
}
