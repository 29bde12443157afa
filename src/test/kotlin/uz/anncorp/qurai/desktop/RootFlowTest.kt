package uz.anncorp.qurai.desktop

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.junit4.createComposeRule
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import uz.anncorp.qurai.server.StubServer
import uz.anncorp.qurai.ui.theme.QuraiKmpTheme

/** Root's start, login, account choice, demo and session end, against the server started here. */
class RootFlowTest {
    @get:Rule val rule = createComposeRule()
    private val server = StubServer()
    private lateinit var base: String

    @Before fun start() {
        clearAppData()
        base = "http://127.0.0.1:${server.start()}"
        rule.pauseClock()
    }

    @After fun stop() = server.stop()

    /** Root as the window shows it; setting the returned state to a new session is a restart of the app. */
    private fun launch(): MutableState<ApiSession> {
        val session = mutableStateOf(ApiSession(base))
        rule.setContent { QuraiKmpTheme(DesktopTheme.instance.colors()) { key(session.value) { Root(session.value) } } }
        return session
    }

    /** What Root's login leaves behind: the credential and the saved account. */
    private fun signIn(): SessionUser = ApiSession(base).run {
        val user = (runBlocking { login("admin@example.test", "admin123") } as LoginResult.Success).session.user
        api.persistTokenFromJar(user.id)
        saveAccount(this, user)
        user
    }

    @Test fun firstStartLogsInAndSavesTheAccount() {
        val app = launch()
        rule.see("Kirish")
        // A blank login or an empty password sends nothing (the server would answer with its message).
        rule.enter("Login (email yoki telefon)", "   ")
        rule.enter("Parol", "admin123")
        rule.tap("Kirish")
        rule.enter("Login (email yoki telefon)", "admin@example.test")
        rule.enter("Parol", "")
        rule.tap("Kirish")
        rule.idle()
        assertFalse(rule.shows("Login yoki parol noto'g'ri"))
        rule.enter("Parol", "xato")
        rule.tap("Kirish")
        rule.see("Login yoki parol noto'g'ri")
        assertFalse(AppPaths.deviceFile.exists())
        rule.enter("Parol", "admin123")
        rule.tap("Kirish")
        rule.see("Bo'limlar")
        assertTrue(AppPaths.deviceFile.exists())
        val saved = meFile.readBytes()
        assertFalse(String(saved, Charsets.ISO_8859_1).contains("admin@example.test"))
        // The next start offers the saved account.
        app.value = ApiSession(base)
        rule.see("Saqlangan hisob: admin@example.test")
    }

    @Test fun savedAccountContinuesOrSignsOut() {
        signIn()
        val app = launch()
        rule.tap("Davom etish")
        rule.see("Bo'limlar")
        app.value = ApiSession(base)
        rule.tap("Boshqa hisob")
        rule.see("Kirish")
        assertFalse(AppPaths.deviceFile.exists())
        assertFalse(meFile.exists())
    }

    @Test fun rejectedCredentialClearsItAndShowsLogin() {
        val user = signIn()
        ApiSession(base).api.apply { token = "eskirgan-token" }.persistTokenFromJar(user.id)
        launch()
        rule.see("Kirish")
        assertFalse(AppPaths.deviceFile.exists())
    }

    @Test fun unreachableServerOffersTheSavedAccountOffline() {
        signIn()
        val app = launch()
        // The online run leaves the offline copies.
        rule.tap("Davom etish")
        rule.see("Ish joyi: Namuna Qurilish MChJ ▾")
        server.stop()
        app.value = ApiSession(base)
        rule.tap("Davom etish")
        rule.see("Ish joyi: Namuna Qurilish MChJ ▾")
        assertTrue(AppPaths.deviceFile.exists())
        // Without a saved account there is nothing to continue with.
        meFile.delete()
        app.value = ApiSession(base)
        rule.see("Kirish")
    }

    @Test fun serverEndingTheSessionReturnsToLogin() {
        signIn()
        val app = launch()
        rule.tap("Davom etish")
        rule.see("Bo'limlar")
        // The server no longer knows the token: the next request gets 401.
        app.value.api.token = "eskirgan-token"
        rule.tap("1. Obyektlar")
        rule.see("Kirish")
        assertFalse(AppPaths.deviceFile.exists())
    }

    @Test fun demoButtonOpensDemoDataAndSignOutReturnsToLogin() {
        server.stop()
        launch()
        rule.tap("Demo rejimi (namunaviy ma'lumot)")
        rule.see("Namuna Qurilish MChJ", substring = true)
        rule.tap("Chiqish")
        rule.see("Kirish")
    }

}
