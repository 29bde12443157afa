/*
 * Builds the main screen: a Sidebar for chats and module navigation next to a content area that
 * shows the active module or the HUD. HUD visibility, the focus and refresh counters and the
 * active module live in remembered Compose state. Both the sidebar callbacks and a global
 * predicate installed in KeyFilter change that state. Sending a chat message asks Jarvis on the IO
 * dispatcher, appends the reply to chatState, then saves recent history to the server. Opening a
 * past chat loads its page and replaces the current messages with it.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.ui.input.key.isCtrlPressed
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.type
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import uz.anncorp.smeta.core.data.ChatCursor
import uz.anncorp.smeta.core.data.ChatMsg
import uz.anncorp.smeta.core.data.ChatRepository
import uz.anncorp.smeta.core.data.HistoryPage
import uz.anncorp.smeta.core.data.JarvisResult
import uz.anncorp.smeta.core.data.SaveResult
import uz.anncorp.smeta.core.data.Workplace

// ──────────────────────────────────────────────────────────────────────────────
// Asosiy (markaziy) ekran: chat + Jarvis (Desktop/Compose)
// ──────────────────────────────────────────────────────────────────────────────

@Composable
fun MainScreen(
    workplace: Workplace,
    session: ApiSession,
    user: SessionUser,
    onChangeWorkplace: (Workplace) -> Unit,
    onLogout: () -> Unit
) {
    var hud by remember { mutableStateOf(false) }
    // A counter rather than a flag, so each increment is a new value that consumers keyed on it
    // can react to, even when the HUD is already open.
    var focusKey by remember { mutableStateOf(0) }
    // Bumped by F5 and passed to ContentSlot; only changes of its value matter, not the number
    // itself.
    var refreshKey by remember { mutableStateOf(0) }
    var activeModule by remember { mutableStateOf<Module?>(null) }
    // Held as a list so a Ctrl+digit index can address a code by position.
    val moduleCodes = Module.codes.toList()

    val chatState = chatState()
    // remember has no keys, so this AppContext keeps the first session, user and workplace for as
    // long as this composable stays in composition.
    val app = remember { AppContext(session, user, workplace) }

    // Keyed on Unit, so it loads chats and objects once per entry into composition; when a fetch
    // yields nothing, it falls back to an empty list.
    LaunchedEffect(Unit) {
        chatState.chats = session.history.getHistory(workplace.id)?.chats ?: emptyList()
        app.selections = app.repository.fetchObjects(workplace.id).dataOrNull() ?: emptyList()
    }

    // Re-installed on every recomposition, so the global filter always holds a lambda over the
    // current state. Returning true consumes the event; returning false passes it on.
    // SideEffect runs after the onDispose below of a main screen this one replaces (another workplace).
    SideEffect {
        KeyFilter.set { e ->
            if (e.type != KeyEventType.KeyDown) return@set false
            when {
                e.isCtrlPressed && e.key == Key.K -> {
                    hud = !hud
                    // The focus key advances only when this toggle opens the HUD. Closing it
                    // keeps the current key.
                    if (hud) focusKey++
                    return@set true
                }
                e.isCtrlPressed && e.key == Key.E -> {
                    // Unlike the toggle above, this always opens the HUD and always advances the focus key.
                    hud = true
                    focusKey++
                    return@set true
                }
                // This branch has no isCtrlPressed check, so the key alone is enough to match.
                e.key == Key.F5 -> {
                    refreshKey++
                    return@set true
                }
                // The event is consumed even when the mapped index has no code in moduleCodes. In
                // that case activeModule stays unchanged.
                e.isCtrlPressed && e.key in keyIndexes.keys -> {
                    // Example: Ctrl+3 maps Key.Three to index 2, so the third entry of moduleCodes
                    // becomes the active module and the HUD closes.
                    keyIndexes[e.key]?.let { index ->
                        moduleCodes.getOrNull(index)?.let { code ->
                            activeModule = Module.findByCode(code)
                            hud = false
                        }
                    }
                    return@set true
                }
            }
            false
        }
    }

    DisposableEffect(Unit) {
        // Clears the global predicate when this screen leaves composition, so keys stop reaching
        // state that is no longer shown.
        onDispose { KeyFilter.set(null) }
    }

    Row(Modifier.fillMaxSize().background(Pal.bg)) {
        // The chat callbacks switch to Dispatchers.IO for network calls and write into chatState
        // from there.
        Sidebar(
            workplace = workplace,
            chatState = chatState,
            session = session,
            app = app,
            activeModule = activeModule,
            onSelectModule = { activeModule = it },
            onChangeWorkplace = onChangeWorkplace,
            onLogout = onLogout,
            loadWorkplaces = { session.dataSource.request("/api/ish-joyi?bolim=joylarim") },
            onSendChatMessage = { input, selection ->
                chatState.messages.add(ChatMsg(true, input))
                chatState.loading = true
                withContext(Dispatchers.IO) {
                    // chatState.messages already holds the user's question added above, so Jarvis
                    // receives it as part of the history.
                    val res = session.history.askJarvis(input, workplace.id, chatState.messages, selection?.id)
                    AppLogger.log("jarvis ${res::class.simpleName}")
                    when (res) {
                        is JarvisResult.Answer -> chatState.messages.add(ChatMsg(false, res.text))
                        is JarvisResult.NoTokens -> chatState.messages.add(ChatMsg(false, res.message ?: "Token yetarli emas"))
                        is JarvisResult.Forbidden -> chatState.messages.add(ChatMsg(false, res.message ?: "Kompaniya tanlang yoki ruxsat yo'q"))
                        // Offline is matched as a single value, while the other results are types
                        // that may carry a server message that replaces the default text.
                        JarvisResult.Offline -> chatState.messages.add(ChatMsg(false, "Tarmoq yo'q: Jarvis faqat onlayn ishlaydi"))
                        is JarvisResult.ServerError -> chatState.messages.add(ChatMsg(false, res.message ?: "Server xatosi"))
                    }
                    // Cleared before the save below, so the loading indicator does not wait for
                    // history persistence.
                    chatState.loading = false
                    // Yangilangan tarixni serverga saqlab qo'yamiz (oxirgi xabarlar)
                    runCatching {
                        // runCatching swallows any save failure, so the reply stays shown even
                        // when history is not stored.
                        val hist = chatState.messages.toList()
                        val chatId = chatState.chatId
                        val cursor = ChatCursor(chatState.sessionId, chatId)
                        // Yangi chat: sarlavha va oxirgi 12 ta xabar; aks holda oxirgi 2 ta xabar qo'shiladi
                        val saved = if (chatId == null) {
                            // Only a Created result sets chatId. Until then every send takes the
                            // new-chat path. For example, after a first exchange of 2 messages,
                            // takeLast(12) sends both; later sends append the last 2, the question
                            // and its reply.
                            session.history.sendChatMessage(workplace.id, cursor, ChatRepository.titleFor(hist), hist.takeLast(12))
                        } else session.history.sendChatMessage(workplace.id, cursor, null, hist.takeLast(2), UUID.randomUUID().toString())
                        if (saved is SaveResult.Created) chatState.chatId = saved.chatId
                    }
                }
            },
            onNewChat = {
                chatState.messages.clear()
                chatState.sessionId = UUID.randomUUID().toString()
                chatState.chatId = null
            },
            onOpenChat = { chatRef ->
                chatState.sending = true
                chatState.chatId = null
                withContext(Dispatchers.IO) {
                    // chatId was cleared above. If the page is not Loaded, messages and sessionId
                    // stay as they were and chatId stays null, so the next send creates a new
                    // chat.
                    val picked = session.history.getHistory(workplace.id, ChatCursor(chatRef.id))
                    (picked?.page as? HistoryPage.Loaded)?.also {
                        chatState.messages.clear()
                        chatState.messages.addAll(it.messages ?: emptyList())
                        chatState.sessionId = chatRef.id
                        chatState.chatId = it.chatId
                    }
                    // Reset after both branches, so the sending flag never stays set when a page
                    // fails to load.
                    chatState.sending = false
                }
            },
            focusKey = focusKey
        )

        // weight(1f) gives the content area all the width the Sidebar leaves.
        Box(Modifier.weight(1f).fillMaxHeight().background(Pal.windowAlt)) {
            ContentSlot(
                module = activeModule,
                hud = hud,
                focusKey = focusKey,
                refreshKey = refreshKey,
                app = app,
                chatState = chatState,
                onClose = { activeModule = null }
            )
        }
    }
}
