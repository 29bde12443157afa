package uz.anncorp.qurai.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.printToString
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import kotlinx.coroutines.runBlocking
import uz.anncorp.qurai.ui.theme.QuraiKmpTheme

/** The app as Root and MainScreen build it: a session, its user, the first workplace and its objects. */
internal fun appFor(session: ApiSession, user: SessionUser): AppContext = runBlocking {
    // Root keeps a signed-in account's offline copies under its id.
    if (session.dataSource !is OfflineDataSource) session.cache.setUserId(user.id)
    val workplace = loadWorkplaces(session).first()
    AppContext(session, user, workplace).apply { selections = repository.fetchObjects(workplace.id).dataOrNull().orEmpty() }
}

/** Demo mode, as "Demo" on the login screen; [objectId] becomes the selected object. */
internal fun demoApp(objectId: Long? = null, offline: Boolean = false): AppContext =
    appFor(ApiSession().apply { enableDemo() }, SessionUser(1, "demo@example.test", "admin", offline)).apply {
        selected = selections.firstOrNull { it.id == objectId }
    }

/** Signed in at the stub server on [port], as the login screen does. */
internal fun serverApp(port: Int, login: String, password: String): AppContext {
    val session = ApiSession("http://127.0.0.1:$port")
    val result = runBlocking { session.login(login, password) } as LoginResult.Success
    return appFor(session, result.session.user)
}

/** Shows [app]'s content area with the module [module] holds, in the window's theme. */
internal fun ComposeContentTestRule.show(app: AppContext, module: MutableState<Module?>) = setContent {
    QuraiKmpTheme(DesktopTheme.instance.colors()) {
        ContentSlot(module.value, hud = false, 0, 0, {}, app, remember { ChatState() })
    }
}

internal fun ComposeContentTestRule.show(app: AppContext, module: Module) = show(app, mutableStateOf(module))

/** Waits up to 15 s of real time (the rule's own waitUntil never times out in Compose 1.7.3 desktop). */
internal fun ComposeContentTestRule.await(what: String, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        if (System.currentTimeMillis() > end) throw AssertionError("Timed out: $what\n" + onAllNodes(isRoot()).printToString())
        Thread.sleep(20)
    }
}

internal fun ComposeContentTestRule.waitFor(text: String, substring: Boolean = false): SemanticsNodeInteraction {
    await(text) { onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }
    return onAllNodesWithText(text, substring)[0]
}

internal fun ComposeContentTestRule.waitGone(text: String, substring: Boolean = false) =
    await("no $text") { onAllNodesWithText(text, substring).fetchSemanticsNodes().isEmpty() }

/** Clicks the node showing [text], scrolled into view first when it sits in a scrolling column. */
internal fun ComposeContentTestRule.click(text: String, substring: Boolean = false) =
    waitFor(text, substring).apply { runCatching { performScrollTo() } }.performClick()

/** The text field labelled [label]: its text replaced by [value]. */
internal fun ComposeContentTestRule.type(label: String, value: String) {
    await("field $label") { onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isNotEmpty() }
    onNode(hasSetTextAction() and hasText(label)).apply { performTextClearance(); performTextInput(value) }
}

/** How this shown text was laid out (its style, and whether it overflows its room). */
internal fun SemanticsNode.textLayout(): TextLayoutResult =
    mutableListOf<TextLayoutResult>().also { config[SemanticsActions.GetTextLayoutResult].action!!(it) }.single()
