package uz.anncorp.qurai.desktop

import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.runtime.mutableStateOf
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import uz.anncorp.qurai.server.StubServer
import uz.anncorp.smeta.core.data.ApiResult

/** Offline-first reads and role rules against the stub server. */
class ServerModulesTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubServer()

    @After fun stop() = server.stop()

    @Test fun serverGoneShowsTheSavedCopy() {
        val app = serverApp(server.start(), "admin@example.test", "admin123")
        rule.show(app, Module.Narx)
        rule.waitFor("6 ta resurs")
        server.stop()
        app.reload()
        rule.waitFor("Oflayn: oxirgi saqlangan nusxa", substring = true)
        rule.waitFor("6 ta resurs")
    }

    /** Copies read after "Oflayn nusxani tozalash" must serve the next start while the server is gone. */
    @Test fun copiesSavedAfterClearingServeTheNextOfflineStart() {
        val port = server.start()
        val module = mutableStateOf<Module?>(Module.Settings)
        rule.show(serverApp(port, "admin@example.test", "admin123"), module)
        rule.click("Oflayn nusxani tozalash")
        rule.waitFor("Oflayn nusxa tozalandi")
        module.value = Module.Narx
        rule.waitFor("6 ta resurs")
        server.stop()
        // The next start reads the account's copies, as Root sets them up.
        val restarted = ApiRepository(ApiSession("http://127.0.0.1:$port").apply { cache.setUserId(1) })
        assertTrue("no offline copy on the next start", runBlocking { restarted.fetchPrices(10) } is ApiResult.Cached)
    }

    @Test fun omborchiMayNotSeeMoney() {
        rule.show(serverApp(server.start(), "omborchi@example.test", "ombor123"), Module.Money)
        rule.waitFor("Bu bo'limni ko'rishga ruxsat yo'q")
    }
}
