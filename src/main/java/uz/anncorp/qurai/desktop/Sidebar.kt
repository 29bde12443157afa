/*
 * Builds the desktop's left panel and its Jarvis chat panel in Compose. Workplaces come in as
 * JSON, are turned into a list by parseWorkplaces, and fill the Sidebar dropdown. Sidebar and
 * ChatPanel share one ChatState, kept across recompositions by chatState(); Sidebar reads its
 * chats and its loading and sending flags, and ChatPanel shows its messages. Both take the same
 * focusKey, so one change both focuses the question box and scrolls the chat to its latest
 * message. Every user action goes back out through a callback, and Sidebar launches the suspending
 * ones in its own coroutine scope.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import uz.anncorp.qurai.ui.components.AppDropdown
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.ButtonVariant
import uz.anncorp.qurai.ui.components.HintText
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.QuraiButton
import uz.anncorp.qurai.ui.components.SectionTitle
import uz.anncorp.qurai.ui.theme.QuraiTheme
import uz.anncorp.smeta.core.data.ApiResponse
import uz.anncorp.smeta.core.data.ChatRef
import uz.anncorp.smeta.core.data.Workplace
import uz.anncorp.smeta.feature.common.Selection

/**
 * The same string is passed to session.read as its first argument and is also the path requested
 * from the data source.
 */
private const val WORKPLACES = "/api/ish-joyi?bolim=joylarim"

/** The signed-in account's workplaces, read offline-first; empty when none can be had. */
suspend fun loadWorkplaces(session: ApiSession): List<Workplace> =
    session.read(WORKPLACES, { session.dataSource.request(WORKPLACES) }, ::parseWorkplaces).dataOrNull().orEmpty()

/** `{"items":[{"id","name","code"}]}`; null for any other shape. */
fun parseWorkplaces(body: JsonElement?): List<Workplace>? = runCatching {
    // Any missing items, id or name, any entry that is not an object, or an id that is not a
    // number throws here, and runCatching turns that into null.
    body!!.jsonObject["items"]!!.jsonArray.map {
        val o = it.jsonObject
        // A missing code becomes an empty string, so {"id":5,"name":"A"} gives Workplace(5, "A",
        // "").
        Workplace(o["id"]!!.jsonPrimitive.long, o["name"]!!.jsonPrimitive.content, o["code"]?.jsonPrimitive?.content.orEmpty())
    }
}.getOrNull()

/**
 * The remember call keeps one ChatState across recompositions, so Sidebar and ChatPanel can share
 * it when the caller passes the same instance to both.
 */
@Composable
fun chatState(): ChatState = remember { ChatState() }

/** Workplace, modules (in Ctrl+1..9 order), saved chats, the Jarvis question box and sign-out. */
@Composable
fun Sidebar(
    workplace: Workplace,
    chatState: ChatState,
    session: ApiSession,
    app: AppContext,
    activeModule: Module?,
    onSelectModule: (Module) -> Unit,
    onChangeWorkplace: (Workplace) -> Unit,
    onLogout: () -> Unit,
    loadWorkplaces: suspend () -> ApiResponse,
    onSendChatMessage: suspend (String, Selection?) -> Unit,
    onNewChat: () -> Unit,
    onOpenChat: suspend (ChatRef) -> Unit,
    focusKey: Int,
) {
    // The coroutines launched from this scope, for opening a chat and for sending a question, are
    // cancelled when Sidebar leaves the composition.
    val scope = rememberCoroutineScope()
    // Each advance of the HUD mode (Ctrl+E, or Ctrl+K opening the panel) puts the cursor in the question box.
    val questionFocus = remember { FocusRequester() }
    // The effect restarts whenever focusKey changes, and the initial value of 0 does not take
    // focus.
    LaunchedEffect(focusKey) { if (focusKey > 0) questionFocus.requestFocus() }
    // The list starts with only the current workplace, so the dropdown has its selected entry
    // before the load finishes.
    var workplaces by remember { mutableStateOf(listOf(workplace)) }
    var input by remember { mutableStateOf("") }
    // This runs once when Sidebar enters the composition. If the body is null, has the wrong shape
    // or lists no workplaces, the one-entry list stays.
    LaunchedEffect(Unit) { parseWorkplaces(loadWorkplaces().body)?.takeIf { it.isNotEmpty() }?.let { workplaces = it } }
    Column(Modifier.width(280.dp).fillMaxHeight().padding(12.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        // Choosing the workplace that is already selected calls nothing.
        AppDropdown(workplaces, workplace, { it.name }, { if (it != workplace) onChangeWorkplace(it) }, Modifier.fillMaxWidth(), label = "Ish joyi")
        // Modules and chats scroll; the question box and sign-out stay in view below them.
        Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
            SectionTitle("Bo'limlar")
            // The number shown is the position in Module.entries plus one, so the third entry
            // reads "3. ".
            Module.entries.forEachIndexed { i, m ->
                Text(
                    "${i + 1}. ${m.id.replaceFirstChar(Char::uppercase)}",
                    Modifier.fillMaxWidth().clickable { onSelectModule(m) }.padding(4.dp),
                    color = if (m == activeModule) QuraiTheme.colors.primary else Color.Unspecified,
                    fontWeight = if (m == activeModule) FontWeight.Bold else null,
                )
            }
            SectionTitle("Suhbatlar")
            QuraiButton("Yangi suhbat", onNewChat, Modifier.fillMaxWidth(), ButtonVariant.Tertiary)
            // Clicking a chat launches onOpenChat, so a slow load does not block the UI thread.
            chatState.chats.forEach { chat ->
                Text(chat.title, Modifier.fillMaxWidth().clickable { scope.launch { onOpenChat(chat) } }.padding(4.dp), maxLines = 1)
            }
        }
        AppTextField(input, { input = it }, Modifier.fillMaxWidth().focusRequester(questionFocus), placeholder = "Jarvis ga savol", minLines = 2)
        QuraiButton(
            "Yuborish",
            {
                // The trimmed text is captured before the field is cleared. Clearing the field at
                // once makes it blank, which disables the button until the user types again.
                val text = input.trim()
                input = ""
                // app.selected is read when the button is clicked, not when the message is sent.
                scope.launch { onSendChatMessage(text, app.selected) }
            },
            Modifier.fillMaxWidth(),
            ButtonVariant.Primary,
            enabled = input.isNotBlank() && !chatState.loading && !chatState.sending,
        )
        // Signing out is only a callback, and the chat state here is left as it is.
        QuraiButton("Chiqish", onLogout, Modifier.fillMaxWidth())
    }
}

/** The Jarvis chat; a new message or a change of [focusKey] (Ctrl+K/Ctrl+E) brings the latest into view. */
@Composable
fun ChatPanel(chatState: ChatState, focusKey: Int) {
    val list = rememberLazyListState()
    // The effect is keyed on focusKey and on the message count, so either one changing scrolls the
    // list. With 3 messages it scrolls to index 2.
    LaunchedEffect(focusKey, chatState.messages.size) {
        if (chatState.messages.isNotEmpty()) list.scrollToItem(chatState.messages.size - 1)
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        SectionTitle("Jarvis")
        // The hint appears above the list while there are no messages, and the list is empty then.
        if (chatState.messages.isEmpty()) HintText("Savolni chap paneldagi maydonga yozing")
        LazyColumn(Modifier.weight(1f).fillMaxWidth(), list, verticalArrangement = Arrangement.spacedBy(8.dp)) {
            items(chatState.messages.toList()) { m ->
                Box(Modifier.fillMaxWidth(), contentAlignment = if (m.isUser) Alignment.CenterEnd else Alignment.CenterStart) {
                    Text(
                        m.text,
                        Modifier.widthIn(max = 560.dp)
                            .background(if (m.isUser) QuraiTheme.colors.surfaceVariant else QuraiTheme.colors.surface, RoundedCornerShape(8.dp))
                            .padding(10.dp),
                    )
                }
            }
        }
        // The indicator sits below the list while chatState.loading is true.
        if (chatState.loading) LoadingIndicator(text = "Jarvis javob yozmoqda...")
    }
}
