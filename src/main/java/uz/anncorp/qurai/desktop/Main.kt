/*
 * Starts the desktop app: it reads command-line flags, builds one ApiSession and opens a window
 * that shows either a gallery screen or the Root login flow. Root is a small state machine over
 * Screen values. It starts at Boot, and a startup effect moves it to Login, Choose or Main. A
 * second effect, collecting session resets, can send it back to Choose or Login at any time. The
 * screen, user and workplace states are shared by both effects and the screen callbacks, and
 * workplace is remembered keyed on the user, so a user change clears the picked workplace.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.DpSize
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import androidx.compose.ui.window.rememberWindowState
import kotlinx.coroutines.delay
import uz.anncorp.qurai.ui.gallery.GalleryScreen
import uz.anncorp.qurai.ui.theme.QuraiKmpTheme
import uz.anncorp.smeta.core.data.SessionCheck
import uz.anncorp.smeta.core.data.Workplace

fun main(args: Array<String>) {
    // Smoke mode opens the normal window and then closes itself after six seconds.
    val smoke = args.contains("--smoke")
    // Only the first matching flag counts, and the value is whatever follows its first "=", so
    // "--gallery=a=b" gives "a=b".
    val galleryArg = args.firstOrNull { it.startsWith("--gallery=") }?.substringAfter("=")
    AppLogger.log(
        "start v0.2.6 smoke=$smoke java=${System.getProperty("java.version")} os=${System.getProperty("os.name")}"
    )
    // Created outside application so the same session lives for the whole window lifetime.
    val session = ApiSession()
    application {
        val icon = BitmapPainter(useResource("qurai-icon.png") { loadImageBitmap(it) })
        val windowState = rememberWindowState(
            size = DpSize(1360.dp, 820.dp),
        )
        Window(
            onCloseRequest = {
                AppLogger.log("exit")
                exitApplication()
            },
            state = windowState,
            title = "QURAI",
            icon = icon,
            onPreviewKeyEvent = { KeyFilter.matches(it) },
        ) {
            QuraiKmpTheme(DesktopTheme.instance.colors()) {
                // Gallery mode skips Root entirely, so no credential check or session reset
                // handling runs.
                if (galleryArg != null) {
                    GalleryScreen(galleryArg)
                } else {
                    Root(session)
                }
            }
            if (smoke) {
                // Keyed on Unit, so it runs once per window composition.
                LaunchedEffect(Unit) {
                    delay(6_000)
                    AppLogger.log("smoke: window alive after 6s, exiting")
                    exitApplication()
                }
            }
        }
    }
}

/**
 * The user is set before the screen because the Main branch reads the user with !!.
 */
private fun enterDemo(session: ApiSession, user: MutableState<SessionUser?>, screen: MutableState<Screen>) {
    session.enableDemo()
    user.value = SessionUser(id = 1, email = "demo@example.test", role = "admin", offline = false)
    screen.value = Screen.Main
}

@Composable
internal fun Root(session: ApiSession) {
    val screen = remember { mutableStateOf<Screen>(Screen.Boot) }
    val user = remember { mutableStateOf<SessionUser?>(null) }
    // The workplace MainScreen opens: the account's first, or the one picked in the sidebar.
    val workplace = remember(user.value) { mutableStateOf<Workplace?>(null) }
    // A session reset drops the user for the saved account and goes back to account choice, or to
    // login without a credential or saved account (so "Davom etish" always has a user).
    LaunchedEffect(Unit) {
        session.sessionStore.sessionReset.collect {
            user.value = loadAccount(session)
            screen.value = if (session.api.current() != null && user.value != null) Screen.Choose else Screen.Login
        }
    }
    // Checks run in this order: the demo variable, then a missing credential, then a gateway check
    // of the stored credential.
    LaunchedEffect(Unit) {
        if (System.getenv("QURAI_DEMO") == "1") {
            session.enableDemo()
            user.value = SessionUser(id = 1, email = "demo@example.test", role = "admin", offline = false)
            screen.value = Screen.Main
        } else if (session.api.current() == null) {
            AppLogger.log("boot: no credential -> login")
            screen.value = Screen.Login
        } else when (val outcome = session.gateway.check()) {
            is SessionCheck.Valid -> {
                user.value = SessionUser(
                    id = outcome.account.id,
                    email = outcome.account.email,
                    role = outcome.account.role,
                    offline = false,
                )
                // The token is persisted under the account id before the account is saved, and
                // Choose is shown instead of Main so the user confirms the account.
                session.api.persistTokenFromJar(outcome.account.id)
                saveAccount(session, checkNotNull(user.value))
                screen.value = Screen.Choose
            }
            SessionCheck.Rejected -> {
                AppLogger.log("boot: credential rejected")
                // The rejected credential is dropped before showing login.
                session.api.clearAuth()
                screen.value = Screen.Login
            }
            SessionCheck.Offline -> {
                val cached = loadAccount(session)
                if (cached != null) {
                    // The saved account is reused and marked offline; without one there is nothing
                    // to continue with, so login is shown.
                    user.value = cached.copy(offline = true)
                    session.api.persistTokenFromJar(cached.id)
                    AppLogger.log("boot: offline with cached user")
                    screen.value = Screen.Choose
                } else screen.value = Screen.Login
            }
            // Unlike Rejected, a failed check leaves the stored credential in place.
            SessionCheck.Failed -> screen.value = Screen.Login
        }
    }
    when (screen.value) {
        Screen.Boot -> BootScreen()
        Screen.Choose -> ChooseScreen(
            savedAccount = user.value?.email.orEmpty(),
            onContinue = { screen.value = Screen.Main },
            onOtherAccount = { session.signOut() },
            onDemo = { enterDemo(session, user, screen) },
        )
        Screen.Login -> LoginScreen(
            session = session,
            onDemoClick = { enterDemo(session, user, screen) },
            onLoggedIn = { loggedIn ->
                user.value = loggedIn
                session.api.persistTokenFromJar(loggedIn.id)
                saveAccount(session, loggedIn)
                screen.value = Screen.Main
            },
        )
        Screen.Main -> {
            // Safe only while every transition into Main sets the user first.
            val u = user.value!!
            // Re-runs whenever the user changes, which, with workplace keyed on the user, loads
            // that account's first workplace.
            LaunchedEffect(u) {
                // The account's offline copies are kept under its id (the demo keeps its own).
                if (session.dataSource !is OfflineDataSource) session.cache.setUserId(u.id)
                // An already picked workplace is kept, so the first one is loaded only when
                // nothing was chosen.
                if (workplace.value == null) workplace.value = loadWorkplaces(session).firstOrNull()
                // With no workplace (offline and never read before), account choice comes back.
                if (workplace.value == null) screen.value = Screen.Choose
            }
            // Another workplace gives a fresh main screen (its chats, its objects).
            workplace.value?.let { w ->
                key(w) { MainScreen(w, session, u, onChangeWorkplace = { workplace.value = it }, onLogout = { session.signOut() }) }
            } ?: BootScreen()
        }
    }
}
