/*
 * Drives the object screens of demo mode through Compose UI tests: F-2 status actions, the
 * approval flow, fact entry, the smeta tree, notifications and the file bridge. Two helpers guard
 * against duplicate sends. countPosts swaps the session's private dataSource for a wrapper that
 * counts matching POSTs, and doubleClick fires a button's click action twice in one turn of the UI
 * thread. Tests that use both expect exactly one POST for the double click. countPosts runs before
 * rule.show, so the screens opened afterwards use the wrapped source.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.JsonElement
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import uz.anncorp.smeta.core.data.DataSource

/** The object screens in demo mode, on object 101 «Bahor». */
class WorkflowScreensTest {
    @get:Rule val rule = createComposeRule()

    /** Counts the POSTs to paths starting with [prefix] that the screens opened from now on send. */
    private fun countPosts(app: AppContext, prefix: String): AtomicInteger {
        val count = AtomicInteger()
        // The current source is captured before the field is replaced, so the wrapper forwards to
        // it rather than to itself.
        val source = app.session.dataSource
        // Its setter is private: only the demo switch sets it in the app.
        ApiSession::class.java.getDeclaredField("dataSource").apply { isAccessible = true }.set(app.session, object : DataSource {
            override suspend fun request(path: String, method: String, body: JsonElement?) =
                source.request(path, method, body).also { if (method == "POST" && path.startsWith(prefix)) count.incrementAndGet() }
        })
        return count
    }

    /**
     * Two clicks on [text] before the first one's coroutine has started, as in the window, where it
     * starts on a later turn of the UI thread (the test's dispatcher would start it at once).
     */
    private fun doubleClick(text: String) {
        // The click action is read from the node's semantics so it can be called directly; the !!
        // fails the test if that action is null.
        val click = rule.waitFor(text).fetchSemanticsNode().config[SemanticsActions.OnClick].action!!
        // Dispatchers.Unconfined runs both calls back to back inside one runOnUiThread block. The
        // second click therefore lands before anything the first one launched gets a later turn.
        rule.runOnUiThread { runBlocking(Dispatchers.Unconfined) { click(); click() } }
    }

    @Test fun f2NextActionAdvancesTheStatus() {
        val app = demoApp(objectId = 101)
        val sends = countPosts(app, "/api/f2/amal")
        rule.show(app, Module.F2)
        doubleClick("Tekshiruvga yuborish")
        rule.waitFor("F-2 №4 (suvoq): yuborilgan")
        // waitForIdle lets any second send finish before the count is read, so a count of 1 means
        // the second click sent nothing.
        rule.waitForIdle()
        assertEquals(1, sends.get())
    }

    @Test fun f2RejectNeedsAReason() {
        rule.show(demoApp(objectId = 101), Module.F2)
        rule.waitFor("F-2 №2 (poydevor): tasdiqlangan")
        // Index 0 presses the first "Rad etish" button when several rows show one.
        rule.onAllNodesWithText("Rad etish")[0].performClick()
        rule.click("Rad etishni tasdiqlash")
        rule.waitFor("Rad etish sababini yozing")
        // Confirming without a reason shows the prompt and leaves the act's status unchanged.
        rule.onNodeWithText("F-2 №2 (poydevor): tasdiqlangan").assertExists()
        rule.type("Rad etish sababi", "Hajm noto'g'ri")
        rule.click("Rad etishni tasdiqlash")
        // With a reason typed, the same confirm moves the act to rad_etilgan.
        rule.waitFor("F-2 №2 (poydevor): rad_etilgan")
    }

    @Test fun flowApproveReloadsTheList() {
        val app = demoApp(objectId = 101)
        val decisions = countPosts(app, "/api/tasdiq/")
        rule.show(app, Module.Flow)
        rule.click("Material so'rovi №8: armatura")
        doubleClick("Tasdiqlash")
        // After approval, request №8 leaves the list, while №3 stays.
        rule.waitGone("Material so'rovi №8: armatura")
        rule.onNodeWithText("Avans so'rovi №3").assertExists()
        assertEquals(1, decisions.get())
    }

    @Test fun flowDecisionRules() {
        rule.show(demoApp(objectId = 101), Module.Flow)
        rule.click("To'lov so'rovi №15: Qizilqum sement")
        rule.click("Qaytarish")
        rule.waitFor("Sababni yozing")
        // More than one node carries "Yopish", and the last matching node is pressed.
        rule.onAllNodesWithText("Yopish").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        rule.waitGone("Sababni yozing")
        // Not the user's turn yet: the dialog says so and offers no decision.
        rule.click("Avans so'rovi №3")
        rule.waitFor("Hozir sizning navbatingiz emas")
        // The turn message comes with no "Qaytarish" button at all.
        rule.onNodeWithText("Qaytarish").assertDoesNotExist()
    }

    @Test fun faktWriteShowsInTheNextRead() {
        rule.show(demoApp(objectId = 101), Module.Fakt)
        // The total starts at 2 400; adding 5 for "Kotlovan qazish" makes 2 400 + 5 = 2 405 after
        // the write.
        rule.waitFor("2 400")
        rule.click("Ish turi: — ▾")
        // The leading spaces are part of the menu item's text, so the exact match needs them.
        rule.click("    Kotlovan qazish")
        rule.type("Miqdor", "5")
        rule.click("Qo'shish")
        rule.click("Yozish (1 qator)")
        rule.waitFor("Yozildi: 1 qator")
        rule.waitFor("2 405")
    }

    @Test fun smetaTreeExpandsAndFolds() {
        rule.show(demoApp(objectId = 101), Module.Smeta)
        // The folded F-2 node shows its count of 4. "Hammasini yoyish" opens every level, bringing
        // up a child act and the contract file.
        rule.waitFor("▸ F-2 aktlar (4)")
        rule.click("Hammasini yoyish")
        rule.waitFor("F-2 №1 (kotlovan): imzolangan")
        rule.onNodeWithText("Shartnoma SH-12-2024.pdf", substring = true).assertExists()
        rule.click("Yig'ish")
        rule.waitGone("F-2 №1 (kotlovan): imzolangan")
    }

    @Test fun notificationsMarkAllRead() {
        rule.show(demoApp(), Module.Notif)
        rule.waitFor("● Tasdiq kutilmoqda")
        rule.click("Hammasini o'qilgan deb belgilash")
        // Unread items carry a "● " prefix. Once all are marked read, no node contains it, the
        // titles remain without it, and the button is disabled.
        rule.waitGone("● ", substring = true)
        rule.waitFor("Tasdiq kutilmoqda")
        rule.onNodeWithText("Hammasini o'qilgan deb belgilash").assertIsNotEnabled()
    }

    @Test fun bridgeSavesFilesWhileSmetaF2OrNakopIsShown() {
        val module = mutableStateOf<Module?>(Module.Smeta)
        rule.show(demoApp(objectId = 101), module)
        rule.waitFor("▸ F-2 aktlar (4)")
        module.value = Module.Nakop
        rule.waitFor("Kotlovan qazish")
        // With Nakop shown, deliver returns true. The file is written under the default folder at
        // its relative path and listed with its size: "a;b\n1;2\n" is 8 bytes.
        assertTrue(syncController.deliver("nakop", "nakop/jadval.csv", "jadval.csv", "a;b\n1;2\n".toByteArray(), false))
        rule.waitFor("jadval.csv (8 bayt)")
        val saved = File(FolderOpener.defaultFolder(), "nakop/jadval.csv")
        assertEquals(listOf("a;b", "1;2"), saved.readLines())
        module.value = Module.Narx
        rule.waitFor("6 ta resurs")
        // Narx is none of Smeta, F2 or Nakop, so the same kind of delivery is refused and deliver
        // returns false.
        assertFalse(syncController.deliver("nakop", "nakop/b.csv", "b.csv", byteArrayOf(1), true))
    }
}
