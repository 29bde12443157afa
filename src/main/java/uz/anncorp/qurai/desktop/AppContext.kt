package uz.anncorp.qurai.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.UUID
import uz.anncorp.smeta.core.data.ChatMsg
import uz.anncorp.smeta.core.data.ChatRef
import uz.anncorp.smeta.core.data.Workplace
import uz.anncorp.smeta.feature.common.Selection

/** What every module screen works with: built once per signed-in user and workplace. */
class AppContext(val session: ApiSession, val user: SessionUser, val company: Workplace) {
    val repository = ApiRepository(session)
    /** The company's objects, loaded with [ApiRepository.fetchObjects]. */
    var selections by mutableStateOf<List<Selection>>(emptyList())
    /** The object that Smeta, F-2, Fakt, Flow and Docs work on. */
    var selected by mutableStateOf<Selection?>(null)
    /** Bumped by F5: screens key their loads on it. */
    var reloadKey by mutableIntStateOf(0)
        private set

    fun reload() { reloadKey++ }
}

/** The assistant chat shown on the main screen. */
class ChatState {
    var chats by mutableStateOf<List<ChatRef>>(emptyList())
    val messages = mutableStateListOf<ChatMsg>()
    var loading by mutableStateOf(false)
    var sending by mutableStateOf(false)
    /** Holds the server chat id once the chat is saved (see MainScreen). */
    var chatId by mutableStateOf<String?>(null)
    var sessionId by mutableStateOf(UUID.randomUUID().toString())
}
