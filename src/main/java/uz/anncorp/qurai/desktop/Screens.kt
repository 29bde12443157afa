/*
 * Saves a signed-in account as three newline-separated fields and rebuilds it on the next start,
 * returning null when the stored text is missing or malformed. The Compose screens cover the three
 * entry states: a centered loading spinner, a login form, and a chooser for an account that is
 * already saved. The login screen keeps its form state locally and runs the login call in a
 * coroutine. On success it passes the user to onLoggedIn; on failure it shows the message and
 * enables the form again.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import uz.anncorp.qurai.ui.auth.LoginForm
import uz.anncorp.qurai.ui.auth.LoginStrings
import uz.anncorp.qurai.ui.components.ButtonVariant
import uz.anncorp.qurai.ui.components.CaptionText
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.QuraiButton
import uz.anncorp.qurai.ui.theme.QuraiTheme

// The saved session is stored as id, email and role on separate lines.
fun saveAccount(
    session: ApiSession,
    user: SessionUser,
) {
    // The field order must match the indexes loadAccount reads back: id first, then email, then
    // role.
    session.saveSession(user.id.toString() + "\n" + user.email + "\n" + user.role)
}

fun loadAccount(s: ApiSession): SessionUser? {
    val raw = s.loadSession() ?: return null
    val parts = raw.split("\n")
    // Only indexes 0 to 2 are read, so any lines after the third are ignored.
    if (parts.size < 3) return null
    val id = parts[0].toLongOrNull() ?: return null
    return SessionUser(
        id = id,
        email = parts[1],
        role = parts[2],
        false
    )
}

@Composable
fun BootScreen() {
    // The Box fills the whole window so the spinner sits in its center.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        LoadingIndicator()
    }
}

@Composable
fun LoginScreen(
    session: ApiSession,
    onDemoClick: () -> Unit,
    onLoggedIn: (SessionUser) -> Unit,
) {
    // These values are remembered across recompositions. While loading is true, submitting does
    // nothing and the demo button is disabled.
    var login by remember { mutableStateOf("") }
    var password by remember { mutableStateOf("") }
    var loading by remember { mutableStateOf(false) }
    var error by remember { mutableStateOf<String?>(null) }
    val scope = rememberCoroutineScope()

    LoginForm(
        login,
        { login = it },
        password,
        { password = it },
        loading,
        error,
        {
            // Checking loading first stops a second request from starting while one is still
            // running. A login made only of spaces is rejected, but any password that is not empty
            // is accepted.
            if (!loading && login.isNotBlank() && password.isNotEmpty()) {
                loading = true
                error = null
                scope.launch {
                    // On success, loading is never reset, so the form stays disabled after control
                    // passes to onLoggedIn.
                    when (val r = session.login(login, password)) {
                        is LoginResult.Success -> onLoggedIn(r.session.user)
                        is LoginResult.Failure -> {
                            // Clearing loading here lets the user edit the fields and submit
                            // again.
                            error = r.message
                            loading = false
                        }
                    }
                }
            }
        },
        strings = LoginStrings(
            loginLabel = "Login (email yoki telefon)",
            passwordLabel = "Parol",
            submitLabel = "Kirish",
            version = "v0.2.6"
        ),
        header = { BrandMark(64, currentComposer, 6) },
        footer = {
            QuraiButton(
                text = "Demo rejimi (namunaviy ma'lumot)",
                onClick = onDemoClick,
                modifier = Modifier.fillMaxWidth(),
                variant = ButtonVariant.Tertiary,
                enabled = !loading
            )
        }
    )
}

@Composable
fun ChooseScreen(
    savedAccount: String,
    onContinue: () -> Unit,
    onOtherAccount: () -> Unit,
    onDemo: () -> Unit,
) {
    // Each button only calls its callback; this screen keeps no state of its own.
    Box(
        modifier = Modifier.fillMaxSize(),
        contentAlignment = Alignment.Center
    ) {
        Column(
            modifier = Modifier.width(380.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            BrandMark(64, currentComposer, 6)
            Text(
                "QURAI",
                color = QuraiTheme.colors.primary,
                style = QuraiTheme.typography.title
            )
            // The savedAccount text is shown exactly as the caller passes it.
            CaptionText("Saqlangan hisob: $savedAccount")
            QuraiButton(
                text = "Davom etish",
                onClick = onContinue,
                modifier = Modifier.fillMaxWidth(),
                variant = ButtonVariant.Primary
            )
            QuraiButton(
                text = "Boshqa hisob",
                onClick = onOtherAccount,
                modifier = Modifier.fillMaxWidth()
            )
            QuraiButton(
                text = "Demo rejimi",
                onClick = onDemo,
                modifier = Modifier.fillMaxWidth(),
                variant = ButtonVariant.Tertiary
            )
        }
    }
}
