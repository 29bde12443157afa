/*
 * Wraps Material's AlertDialog in a fixed layout. It also exposes two entry points that take an
 * explicit Composer, a changed value and a default bitmask in place of Kotlin default arguments.
 * Each one passes the composer to composeWith. Inside that block, each position that defaulted
 * flags gets the same default the composable signature uses, and then the composable form is
 * called.
 */
package uz.anncorp.qurai.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.composeWith
import uz.anncorp.qurai.ui.defaulted

/** A modal dialog: title, scrolling content and a row of buttons. The members are compiled-form entries. */
object AppDialog {
    /**
     * The buttons go in the confirmButton slot as an 8.dp-spaced Row, so the dismissButton slot is
     * never filled. Content scrolls vertically inside the text slot, so content taller than the
     * dialog can still be reached.
     */
    @Composable
    operator fun invoke(
        title: String,
        onDismiss: () -> Unit,
        modifier: Modifier = Modifier,
        buttons: @Composable RowScope.() -> Unit,
        content: @Composable () -> Unit,
    ) = AlertDialog(
        onDismiss,
        confirmButton = { Row(horizontalArrangement = Arrangement.spacedBy(8.dp), content = buttons) },
        modifier = modifier,
        title = { Text(title) },
        text = { Column(Modifier.verticalScroll(rememberScrollState())) { content() } },
    )

    /**
     * `dialog(title, onDismiss, null, null, null, null, false, false, buttons, content, composer, changed, 252)`:
     * positions 2-7 are defaulted at the call site; 2 is the modifier.
     */
    fun dialog(
        title: String, onDismiss: () -> Unit, modifier: Modifier?, p3: Any?, p4: Any?, p5: Any?, p6: Boolean, p7: Boolean,
        buttons: (RowScope, Composer, Int) -> Unit, content: (Composer, Int) -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = composeWith(composer) {
        // Position 2 maps to modifier. When it is not flagged as defaulted, modifier must be
        // non-null, or !! throws. Both lambdas re-enter composition through currentComposer and
        // pass 0 as their changed value.
        AppDialog(
            title, onDismiss, if (default.defaulted(2)) Modifier else modifier!!,
            buttons = { buttons(this, currentComposer, 0) },
        ) { content(currentComposer, 0) }
    }

    /**
     * Bit 0 maps to modifier and bit 1 to text. A defaulted text becomes null, so only the spinner
     * is drawn.
     */
    fun loadingIndicator(modifier: Modifier?, text: String?, composer: Composer, changed: Int, default: Int) =
        composeWith(composer) {
            LoadingIndicator(if (default.defaulted(0)) Modifier else modifier!!, if (default.defaulted(1)) null else text)
        }
}
