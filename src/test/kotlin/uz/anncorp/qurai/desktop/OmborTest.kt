/*
 * Drives the Ombor module through Compose UI tests. Two tests start the stub server, sign in
 * through serverApp, send a typed command and then check the stock on the "Qoldiq" tab; the other
 * tests run on demoApp data. The private confirm helper keeps the order every server test needs:
 * open the command tab, send, wait for the parsed card, press the first "Tasdiqlash", then wait
 * for the save notice. JUnit builds a new instance for each test, so each test gets its own
 * StubServer and its starting stock.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import uz.anncorp.qurai.server.StubServer
import uz.anncorp.smeta.shared.domain.preview.EntryPreview
import uz.anncorp.smeta.shared.domain.preview.buildConfirmCommand

/** The Ombor module: typed commands against the stub server, and the demo warehouse's tabs. */
class OmborTest {
    @get:Rule val rule = createComposeRule()
    /**
     * The test body calls start(), so tests that use demoApp never open a port.
     */
    private val server = StubServer()

    @After fun stop() = server.stop()

    /** Types [command], confirms the entry the server understood and waits until it is saved. */
    private fun confirm(command: String, card: String) {
        rule.click("Kirim / chiqim")
        rule.type("Buyruq", command)
        rule.click("Yuborish")
        rule.waitFor(card)
        // Index 0 presses the first "Tasdiqlash" node, because onNodeWithText would fail if more
        // than one node matched.
        rule.onAllNodesWithText("Tasdiqlash")[0].performClick()
        // Waiting for the save notice keeps the next step from reading the stock before the write
        // has landed.
        rule.waitFor("Saqlandi: 1 ta qator")
    }

    @Test fun confirmedKirimRaisesStockAndShowsInReport() {
        rule.show(serverApp(server.start(), "admin@example.test", "admin123"), Module.Ombor)
        rule.click("Qoldiq")
        // This reads the baseline first, so the 340.0 below proves the kirim of 10 qop: 330 + 10 =
        // 340.
        rule.waitFor("330.0")
        confirm("sement 10 qop keldi", "Kirim (tasdiqlang)")
        rule.click("Qoldiq")
        rule.waitFor("340.0")
        rule.click("Hisobot")
        rule.click("Bugun")
        rule.click("Ko'rsatish")
        // Over "Bugun", the report holds only the row that confirm saved, shown as 1-1.
        rule.waitFor("1 qator ko'rsatilmoqda (1-1)")
        rule.onNodeWithText("Sement M400").assertExists()
    }

    @Test fun confirmedChiqimLowersStock() {
        rule.show(serverApp(server.start(), "admin@example.test", "admin123"), Module.Ombor)
        confirm("sement 5 qop chiqdi", "Chiqim (tasdiqlang)")
        rule.click("Qoldiq")
        // There is no baseline read here: a fresh server starts at 330, and 330 - 5 = 325.
        rule.waitFor("325.0")
    }

    @Test fun commandsNeedTheServerInDemo() {
        rule.show(demoApp(), Module.Ombor)
        rule.type("Buyruq", "sement 10 qop keldi")
        rule.click("Yuborish")
        // In demo mode the command gets no card; the screen shows the offline notice instead.
        rule.waitFor("Oflayn: buyruqlar faqat onlayn ishlaydi")
    }

    @Test fun reportFiltersPeriodsAndPaging() {
        val app = demoApp()
        // These are 501 kirim rows of 1.0 m3 "Qum" with ids 1 to 501. That is one more than the
        // 500-row page, so the second page holds exactly one row.
        val rows = (1..501L).map { EntryPreview(it, "prixod", "Qum", 1.0, "m3", "", "", "", null, null, false, emptyList()) }
        // The rows go straight through the repository before the screen is shown. runBlocking
        // waits for the write, and isSuccess stops the test early if the write is refused.
        assertTrue(runBlocking { app.repository.postStockOrder(buildConfirmCommand(10, 10, 1, rows)) }.isSuccess)
        rule.show(app, Module.Ombor)
        rule.click("Hisobot")
        rule.click("7 kun")
        rule.type("Material", "sement")
        rule.click("Ko'rsatish")
        // Over 7 days, "sement" matches two rows; limiting to "Faqat chiqim" leaves one.
        rule.waitFor("2 qator ko'rsatilmoqda (1-2)")
        rule.click("Kirim va chiqim: Kirim va chiqim ▾")
        rule.click("Faqat chiqim", substring = true)
        rule.click("Ko'rsatish")
        rule.waitFor("1 qator ko'rsatilmoqda (1-1)")
        rule.type("Material", "qum")
        // The dropdown's label names its current choice, so it is clicked by the new text.
        rule.click("Kirim va chiqim: Faqat chiqim ▾")
        rule.click("Faqat kirim", substring = true)
        rule.click("Bugun")
        rule.click("Ko'rsatish")
        // "qum", kirim only, today gives the 501 posted rows, and the first page shows 1-500.
        rule.waitFor("500 qator ko'rsatilmoqda (1-500)")
        // The previous-page button is disabled on the first page, and the next-page button on the
        // last.
        rule.onNodeWithText("Oldingi 500").assertIsNotEnabled()
        rule.click("Keyingi 500")
        // The second page holds 501 - 500 = 1 row, numbered 501-501.
        rule.waitFor("1 qator ko'rsatilmoqda (501-501)")
        rule.onNodeWithText("Keyingi 500").assertIsNotEnabled()
        rule.click("Oldingi 500")
        rule.waitFor("500 qator ko'rsatilmoqda (1-500)")
    }

    @Test fun objectsTabSearch() {
        rule.show(demoApp(), Module.Ombor)
        rule.click("Obyektlarda")
        // Unfiltered, the tab lists 6 rows; "sement" narrows it to 2, one of them on «Bahor».
        rule.waitFor("6 ta qator")
        rule.type("Material qidirish", "sement")
        rule.waitFor("2 ta qator")
        rule.onNodeWithText("Turar-joy majmuasi «Bahor»").assertExists()
    }
}
