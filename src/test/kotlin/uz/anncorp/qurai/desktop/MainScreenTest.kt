/*
 * Runs UI tests of the main screen through the Compose test rule. Some use the demo session and
 * some use a StubServer started on a local port, which is stopped in finally. Each test starts
 * from cleared app data with the rule's clock paused. Chats are seeded and read back directly
 * through the session's history object, so the tests check both what is shown and what was stored.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.InternalComposeUiApi
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isEnabled
import androidx.compose.ui.test.isFocused
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.font.FontWeight
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import uz.anncorp.qurai.server.StubServer
import uz.anncorp.qurai.ui.theme.QuraiKmpTheme
import uz.anncorp.smeta.core.data.ChatCursor
import uz.anncorp.smeta.core.data.ChatMsg
import uz.anncorp.smeta.core.data.HistoryPage
import uz.anncorp.smeta.core.data.JarvisResult
import uz.anncorp.smeta.core.data.Workplace
import uz.anncorp.smeta.feature.common.ProfileBody

/**
 * This text appears in place of an answer. The demo session and a stopped server both produce it
 * here, and tests match it on screen and in stored messages.
 */
private const val OFFLINE = "Tarmoq yo'q: Jarvis faqat onlayn ishlaydi"
/**
 * This placeholder marks an empty chat view, with no module open.
 */
private const val EMPTY_CHAT = "Savolni chap paneldagi maydonga yozing"

/** The main screen: sidebar, workplace switch, Jarvis chat and its history, and the window's shortcuts. */
class MainScreenTest {
    @get:Rule val rule = createComposeRule()
    /**
     * Being lazy, the demo session is built on first use inside a test, which is after clean() has
     * cleared the app data.
     */
    private val demo by lazy { ApiSession().apply { enableDemo() } }
    private val demoUser = SessionUser(1, "demo@example.test", "admin", offline = false)

    @Before fun clean() {
        clearAppData()
        // With the clock paused, frames advance only when the test drives them, as press does
        // through idle.
        rule.pauseClock()
    }

    /** MainScreen as Root shows it: picking another workplace gives a fresh main screen. */
    private fun show(session: ApiSession, user: SessionUser, first: Workplace = runBlocking { loadWorkplaces(session).first() }) {
        // The workplace is state so the pick callback can replace it. key(...) then throws away
        // the old MainScreen and its state, as Root does.
        val workplace = mutableStateOf(first)
        rule.setContent {
            QuraiKmpTheme(DesktopTheme.instance.colors()) {
                key(workplace.value) { MainScreen(workplace.value, session, user, { workplace.value = it }, {}) }
            }
        }
    }

    private fun ask(question: String) {
        rule.enter("Jarvis ga savol", question)
        rule.tap("Yuborish")
    }

    /**
     * Reads the weight the text was laid out with. The active sidebar entry is the one drawn bold.
     */
    private fun weight(text: String): FontWeight? = rule.onNodeWithText(text).fetchSemanticsNode().textLayout().layoutInput.style.fontWeight

    /** What the window's onPreviewKeyEvent does with a key press. */
    @OptIn(InternalComposeUiApi::class)
    private fun press(key: Key, ctrl: Boolean = true): Boolean {
        var consumed = false
        // Calls KeyFilter.matches on the UI thread with a synthetic KeyDown; its result is whether
        // the window would consume the key. The idle that follows lets the resulting state
        // recompose before assertions.
        rule.runOnUiThread { consumed = KeyFilter.matches(KeyEvent(key, KeyEventType.KeyDown, isCtrlPressed = ctrl)) }
        rule.idle(3)
        return consumed
    }

    @Test fun sidebarListsModulesMarksTheActiveOneAndSwitchesWorkplace() {
        // Seeds a chat under company 10 before showing workplace 99. The chat must stay hidden
        // there and appear only after switching to the Namuna workplace.
        runBlocking { demo.history.sendChatMessage(10, ChatCursor("s1"), "Sement qoldig'i", listOf(ChatMsg(true, "Sement qoldig'i"))) }
        show(demo, demoUser, Workplace(99, "Eski MChJ", "EM"))
        rule.see("Ish joyi: Eski MChJ ▾")
        // The twelve modules are numbered 1 to 12 in this order; the shortcut test opens module 1
        // with Ctrl+1 and Docs (9) with Ctrl+9.
        listOf("Obyektlar", "Smeta", "F2", "Fakt", "Nakop", "Narx", "Ombor", "Moliya", "Hujjat", "Aylanish", "Bildirish", "Sozlama")
            .forEachIndexed { i, title -> rule.see("${i + 1}. $title") }
        rule.tap("8. Moliya")
        // "Yopish" is on screen only while a module is open, so it serves as the open-module sign.
        rule.see("Yopish")
        assertEquals(FontWeight.Bold, weight("8. Moliya"))
        assertNotEquals(FontWeight.Bold, weight("1. Obyektlar"))
        assertFalse(rule.shows("Sement qoldig'i"))
        rule.tap("Ish joyi: Eski MChJ ▾")
        rule.tap("Namuna Qurilish MChJ", substring = true)
        // The new workplace's main screen: its chats, no module open.
        rule.see("Ish joyi: Namuna Qurilish MChJ ▾")
        rule.see("Sement qoldig'i")
        assertFalse(rule.shows("Yopish"))
        assertNotEquals(FontWeight.Bold, weight("8. Moliya"))
    }

    @Test fun jarvisQuestionGetsTheServersAnswer() {
        val server = StubServer()
        try {
            val app = serverApp(server.start(), "admin@example.test", "admin123")
            show(app.session, app.user)
            ask("Qarzlar qancha?")
            rule.see("Jami qarz:", substring = true)
        } finally {
            server.stop()
        }
    }

    @Test fun jarvisRefusalsComeBackAsTheirResults() = runBlocking {
        val server = StubServer()
        try {
            val port = server.start()
            val jarvis = serverApp(port, "omborchi@example.test", "ombor123").session.history
            // Company 99 is refused as Forbidden. Company 10 answers exactly 20 times, and the
            // 21st question gets NoTokens.
            assertEquals(JarvisResult.Forbidden("Kompaniya tanlang yoki ruxsat yo'q"), jarvis.askJarvis("Sement?", 99, emptyList(), null))
            repeat(20) { assertTrue(jarvis.askJarvis("Sement?", 10, emptyList(), null) is JarvisResult.Answer) }
            assertEquals(JarvisResult.NoTokens("Token yetarli emas"), jarvis.askJarvis("Sement?", 10, emptyList(), null))
            // A session that never signed in gets the session-ended ServerError.
            val signedOut = ApiSession("http://127.0.0.1:$port").history
            assertEquals(JarvisResult.ServerError("Sessiya tugagan: qayta kiring"), signedOut.askJarvis("Sement?", 10, emptyList(), null))
        } finally {
            server.stop()
        }
    }

    @Test fun chatsAreSavedAppendedReopenedAndCleared() {
        val history = demo.history
        // These helpers read stored history directly; a missing history or page fails the test
        // through !!.
        fun chats() = runBlocking { history.getHistory(10)!!.chats!! }
        fun texts(chat: String) = runBlocking { (history.getHistory(10, ChatCursor(chat))!!.page as HistoryPage.Loaded).messages!!.map { it.text } }
        runBlocking { history.sendChatMessage(10, ChatCursor("s1"), "Eski savol", listOf(ChatMsg(true, "Eski savol"), ChatMsg(false, "Eski javob"))) }
        val old = chats().single().id
        show(demo, demoUser)
        ask("Sement qancha?")
        rule.see(OFFLINE)
        // The first question in the demo creates a second chat, titled by that question.
        rule.until("new chat saved") { chats().size == 2 }
        val new = chats().first { it.id != old }
        assertEquals("Sement qancha?", new.title)
        ask("Qum-chi?")
        // Four messages means two questions, each followed by an OFFLINE answer.
        rule.until("second question appended") { texts(new.id).size == 4 }
        assertEquals(listOf("Sement qancha?", OFFLINE, "Qum-chi?", OFFLINE), texts(new.id))
        rule.tap("Yangi suhbat")
        rule.see(EMPTY_CHAT)
        assertFalse(rule.shows("Qum-chi?"))
        rule.tap("Eski savol")
        rule.see("Eski javob")
        ask("Yana bir savol")
        // The old chat grows from 2 to 4 messages while the chat count stays 2, so a reopened chat
        // is appended to and not copied.
        rule.until("question appended to the reopened chat") { texts(old).size == 4 }
        assertEquals(2, chats().size)
    }

    @Test fun aChatThatCannotBeReopenedLeavesTheQuestionBoxFree() {
        val server = StubServer()
        try {
            val app = serverApp(server.start(), "admin@example.test", "admin123")
            runBlocking { app.session.history.sendChatMessage(app.company.id, ChatCursor("s1"), "Eski savol", listOf(ChatMsg(true, "Eski savol"))) }
            show(app.session, app.user)
            rule.see("Eski savol")
        } finally {
            server.stop()
        }
        // By this point the server is stopped, so the old chat cannot be loaded. The question box
        // and Yuborish must still become usable.
        rule.tap("Eski savol")
        rule.idle(3)
        rule.enter("Jarvis ga savol", "Sement qancha?")
        rule.until("Yuborish enabled") { rule.onAllNodes(hasText("Yuborish") and isEnabled()).fetchSemanticsNodes().isNotEmpty() }
        rule.tap("Yuborish")
        rule.see(OFFLINE)
    }

    @Test fun ctrlEPutsTheCursorInTheQuestionBox() {
        show(demo, demoUser)
        press(Key.E)
        // Typing into the node that is both focused and labelled proves that Ctrl+E moved the
        // focus there.
        rule.onNode(isFocused() and hasText("Jarvis ga savol")).performTextInput("Sement qancha?")
        rule.tap("Yuborish")
        rule.see(OFFLINE)
    }

    @Test fun shortcutsToggleTheHudOpenModulesAndReload() {
        show(demo, demoUser)
        // Ctrl+1 opens module 1. Ctrl+K then swaps between the chat and the open module, and
        // Ctrl+E twice ends on the chat.
        assertTrue(press(Key.One))
        rule.see("Yopish")
        press(Key.K)
        rule.see(EMPTY_CHAT)
        assertFalse(rule.shows("Yopish"))
        press(Key.K)
        rule.see("Yopish")
        press(Key.E)
        press(Key.E)
        rule.see(EMPTY_CHAT)
        assertTrue(press(Key.Nine))
        rule.see("Hujjatlar uchun Obyektlar bo'limida obyekt tanlang")
        // A digit pressed without Ctrl is not consumed.
        assertFalse(press(Key.Two, ctrl = false))
        rule.tap("12. Sozlama")
        rule.see("Aziz Rahimov")
        // The profile is changed behind the screen's back, so only the F5 reload can show the new
        // name.
        runBlocking { demo.dataSource.request("/api/profil", "POST", ProfileBody.toJsonElement("Yangi Ism", null, null)) }
        assertTrue(press(Key.F5, ctrl = false))
        rule.see("Yangi Ism")
    }
}
