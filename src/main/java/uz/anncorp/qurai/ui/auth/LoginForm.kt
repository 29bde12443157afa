/*
 * Builds a centered, fixed-width login column whose state lives with the caller. The two field
 * values come in as parameters, and every edit goes out through onLogin or onPassword, so the text
 * changes only when the caller passes the new value back. All submission goes through one guard:
 * the button, Enter in either field and the keyboard Done action reach onSubmit only while loading
 * is false. LoginStrings carries every visible label and the version line, so the form's only
 * other text is the error.
 */
package uz.anncorp.qurai.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onPreviewKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.ButtonVariant
import uz.anncorp.qurai.ui.components.HintText
import uz.anncorp.qurai.ui.components.LoadingIndicator

/**
 * Groups the four texts LoginForm shows; version is drawn last, under the footer, as hint text.
 */
data class LoginStrings(
    val loginLabel: String,
    val passwordLabel: String,
    val submitLabel: String,
    val version: String,
)

/**
 * Login and password fields with a submit button. The button and Enter in either field call
 * [onSubmit]; while [loading] the button is disabled and a spinner shows. [error] is shown in red.
 */
@Composable
fun LoginForm(
    login: String,
    onLogin: (String) -> Unit,
    password: String,
    onPassword: (String) -> Unit,
    loading: Boolean,
    error: String?,
    onSubmit: () -> Unit,
    strings: LoginStrings,
    header: @Composable () -> Unit = {},
    footer: @Composable () -> Unit = {},
) {
    // This single guard is shared by the button, the key handler and onDone. A press made during
    // loading is dropped, not queued, so once the caller switches loading on, further presses do
    // nothing.
    val submit = { if (!loading) onSubmit() }
    // Both fields share this one modifier. onPreviewKeyEvent sees the key before the text field
    // does, and returning true for both the press and the release of Enter consumes it. Only the
    // KeyDown half submits, so one press submits once.
    val enterSubmits = Modifier.fillMaxWidth().onPreviewKeyEvent {
        val enter = it.key == Key.Enter || it.key == Key.NumPadEnter
        if (enter && it.type == KeyEventType.KeyDown) submit()
        enter
    }
    // The Box fills the window and centers the 380.dp column in both directions.
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Column(
            Modifier.width(380.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            header()
            // Enter submits here through enterSubmits; the Next action only sets the soft-keyboard
            // action button.
            OutlinedTextField(
                login, onLogin, enterSubmits,
                label = { Text(strings.loginLabel) },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Next),
            )
            // The Done action also calls submit, so a soft keyboard submits the same way as a
            // hardware Enter.
            OutlinedTextField(
                password, onPassword, enterSubmits,
                label = { Text(strings.passwordLabel) },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                keyboardActions = KeyboardActions(onDone = { submit() }),
            )
            // Nothing is drawn when error is null, so the column loses a line once the caller
            // clears it.
            error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            // The button is disabled while loading; submit's own check covers the key paths that
            // enabled does not reach.
            AppButton(submit, Modifier.fillMaxWidth(), !loading, ButtonVariant.Primary) { Text(strings.submitLabel) }
            // The spinner sits under the button only while loading is true.
            if (loading) LoadingIndicator()
            footer()
            HintText(strings.version)
        }
    }
}
