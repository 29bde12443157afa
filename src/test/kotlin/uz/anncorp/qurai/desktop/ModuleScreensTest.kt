/*
 * Runs demo-mode tests of the module screens, shown through Fixture's show and waited on in real
 * time with waitFor and waitGone. They check search and filters, selection written back into
 * AppContext, the profile saved and read back through the repository, the theme setting, and
 * clearing of the cache directory. cutCells checks that amount and date cells are not cut short.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test

/** The module screens in demo mode, opened through ContentSlot as the main screen opens them. */
class ModuleScreensTest {
    @get:Rule val rule = createComposeRule()

    /** The shown texts matching [pattern] (there must be some) that end in "…" for want of room. */
    private fun cutCells(pattern: Regex): List<String> {
        // Picks nodes with any Text entry that the pattern matches in full. "950 000 000,00"
        // matches the amount pattern, but "Jami 950,00" does not.
        val cells = rule.onAllNodes(SemanticsMatcher("text ~ $pattern") { node ->
            node.config.getOrNull(SemanticsProperties.Text)?.any { pattern.matches(it.text) } == true
        }).fetchSemanticsNodes()
        // Without this check, a pattern that matches nothing would pass as "nothing cut".
        assertTrue("no text matches $pattern", cells.isNotEmpty())
        // Keeps only the texts whose layout overflows; an empty result means every matched cell
        // fits.
        return cells.filter { it.textLayout().hasVisualOverflow }.map { it.config[SemanticsProperties.Text].joinToString() }
    }

    @Test fun objectsSearchNarrowsAndPickSelects() {
        val app = demoApp()
        rule.show(app, Module.Objects)
        rule.waitFor("Maktab binosi №47")
        rule.type("Qidirish", "bahor")
        rule.waitGone("Maktab binosi №47")
        // Picking the object marks it with "●" and stores it as app.selected, here id 102.
        rule.click("Bahor: 1-blok")
        rule.waitFor("● Bahor: 1-blok")
        assertEquals(102L, app.selected?.id)
    }

    @Test fun moneyTabsAndDebtTotalOverKnownLines() {
        rule.show(demoApp(), Module.Money)
        rule.waitFor("3 ta obyekt (moliyaviy ma'lumoti borlari)")
        // The pattern takes amounts with space-grouped digits and two decimals, e.g. "1 200,00".
        assertEquals(emptyList<String>(), cutCells(Regex("[\\d ]+,\\d\\d")))
        rule.click("Qarzlar")
        // 550 000 000 + 400 000 000; the contract without fact has no debt and is left out of the sum.
        rule.waitFor("950 000 000,00")
        // The pattern takes dates in dd.mm.yyyy form on the debts tab.
        assertEquals(emptyList<String>(), cutCells(Regex("\\d\\d\\.\\d\\d\\.\\d{4}")))
        rule.onNodeWithText("Qarz jami (ma'lum qatorlar)").assertExists()
    }

    @Test fun narxSearchAndRiskToggle() {
        rule.show(demoApp(), Module.Narx)
        rule.waitFor("6 ta resurs")
        // Turning on the risk toggle narrows 6 resources to 2; searching "sement" narrows them to
        // 1.
        rule.click("farq>5%")
        rule.waitFor("2 ta resurs")
        rule.type("Resurs qidirish", "sement")
        rule.waitFor("1 ta resurs")
        // When on, the toggle's label gains "✓"; tapping it turns the filter off, so "qum" is
        // searched over all resources.
        rule.click("✓ farq>5%")
        rule.type("Resurs qidirish", "qum")
        rule.waitFor("1 ta resurs")
        rule.onNodeWithText("Qum").assertExists()
    }

    @Test fun docsListTheSelectedObjectsDocuments() {
        // With object 101 selected, only its documents show; "Karkas, 5-qavat.jpg" belongs
        // elsewhere.
        rule.show(demoApp(objectId = 101), Module.Docs)
        rule.waitFor("Shartnoma SH-12-2024.pdf")
        rule.onNodeWithText("Kotlovan qabul dalolatnomasi").assertExists()
        rule.onNodeWithText("Karkas, 5-qavat.jpg").assertDoesNotExist()
    }

    @Test fun withoutSelectedObjectScreensSaySo() {
        val app = demoApp()
        val module = mutableStateOf<Module?>(Module.F2)
        rule.show(app, module)
        rule.waitFor("Avval Obyektlar bo'limida obyekt tanlang")
        // Changing the module state swaps the screen without rebuilding the content.
        module.value = Module.Docs
        rule.waitFor("Hujjatlar uchun Obyektlar bo'limida obyekt tanlang")
    }

    @Test fun settingsShowsProfileAndSavesNameAndPhone() {
        val app = demoApp()
        rule.show(app, Module.Settings)
        rule.waitFor("Email / login: admin@example.test")
        rule.waitFor("Aziz Rahimov", substring = true)
        // Saqlash stays disabled until a field is edited.
        rule.onNodeWithText("Saqlash").assertIsNotEnabled()
        rule.type("Ism", "Aziz Karimov")
        rule.type("Telefon", "+998 90 000 00 00")
        rule.click("Saqlash")
        rule.waitFor("Saqlandi")
        // The status line must not shift the app info lines below it.
        rule.onNodeWithText("Ilova").assertExists()
        assertEquals(1, rule.onAllNodesWithText("QURAI Windows v0.2.6").fetchSemanticsNodes().size)
        // The saved name and phone are read back through the repository, not from the screen.
        val profile = runBlocking { app.repository.fetchProfile() }.dataOrNull()!!
        assertEquals("Aziz Karimov" to "+998 90 000 00 00", profile.name to profile.phone)
    }

    @Test fun settingsSaveStaysDisabledOffline() {
        rule.show(demoApp(offline = true), Module.Settings)
        rule.type("Ism", "Boshqa ism")
        rule.waitFor("Boshqa ism")
        // Offline, an edited field still leaves Saqlash disabled.
        rule.onNodeWithText("Saqlash").assertIsNotEnabled()
    }

    @Test fun settingsThemeSwitch() {
        // Starting dark makes the switch to light a real change; finally puts dark back for other
        // tests.
        AppSettings.setDark(true)
        try {
            rule.show(demoApp(), Module.Settings)
            rule.click("Qorong'i ▾")
            rule.click("Yorug'", substring = true)
            rule.waitFor("Yorug' ▾")
            assertFalse(AppSettings.isDark())
        } finally {
            AppSettings.setDark(true)
        }
    }

    @Test fun settingsClearsOfflineCopy() {
        rule.show(demoApp(), Module.Settings)
        rule.waitFor("Aziz Rahimov", substring = true)
        // Showing Settings in demo leaves offline copies in the cache directory; clearing must
        // empty it.
        assertTrue(AppPaths.cacheDir.listFiles().orEmpty().isNotEmpty())
        rule.click("Oflayn nusxani tozalash")
        rule.waitFor("Oflayn nusxa tozalandi")
        assertTrue(AppPaths.cacheDir.listFiles().orEmpty().isEmpty())
    }
}
