/*
 * Text inputs and a choice menu built on Material. AppTextField forwards a narrowed set of options
 * to OutlinedTextField. DateField keeps its own text state, so a partial date can be typed without
 * reaching the caller. AppDropdown opens a DropdownMenu from a button. DateField and AppDropdown
 * both hold remembered state, and DateField's is reset whenever the caller passes a different
 * value.
 */
package uz.anncorp.qurai.ui.components

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import java.time.LocalDate

/**
 * label and placeholder become slot lambdas only when given, so a null leaves the slot empty
 * instead of drawing an empty Text.
 */
@Composable
fun AppTextField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
    placeholder: String? = null,
    singleLine: Boolean = false,
    enabled: Boolean = true,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    minLines: Int = 1,
) = OutlinedTextField(
    value, onValueChange, modifier, enabled,
    label = label?.let { { Text(it) } },
    placeholder = placeholder?.let { { Text(it) } },
    keyboardOptions = keyboardOptions,
    keyboardActions = keyboardActions,
    singleLine = singleLine,
    minLines = minLines,
)

/**
 * A date typed as yyyy-MM-dd. The text is kept here while it is incomplete; [onChange] gets only a
 * valid date, or "" when the field is cleared. A new [value] from the caller replaces the text.
 */
@Composable
fun DateField(value: String?, onChange: (String) -> Unit, modifier: Modifier = Modifier, label: String? = null) {
    // The state is keyed on value. When the caller passes a different value, the text is replaced;
    // typing that never reaches onChange keeps the same remembered text. A null value shows as
    // empty.
    var text by remember(value) { mutableStateOf(value.orEmpty()) }
    // Any parse failure counts as not a date. Leading and trailing spaces are ignored, and
    // LocalDate.parse accepts only the ISO yyyy-MM-dd form of a real calendar date.
    val isDate = { s: String -> runCatching { LocalDate.parse(s.trim()) }.isSuccess }
    OutlinedTextField(
        text,
        {
            text = it
            // Blank is checked first, so clearing the field reports "". A valid date reports the
            // trimmed text, and anything else only updates the local text. If the caller stores
            // that trimmed value and passes it back, the key changes and the field shows the
            // trimmed form.
            if (it.isBlank()) onChange("") else if (isDate(it)) onChange(it.trim())
        },
        modifier,
        label = label?.let { { Text(it) } },
        placeholder = { Text("YYYY-MM-DD") },
        isError = text.isNotBlank() && !isDate(text),
        singleLine = true,
    )
}

/** A button showing the current choice; the menu marks it with ✓. */
@Composable
fun <T> AppDropdown(
    options: List<T>,
    value: T,
    optionText: (T) -> String,
    onChange: (T) -> Unit,
    modifier: Modifier = Modifier,
    label: String? = null,
) {
    // open is local state; choosing an option closes the menu before calling onChange.
    var open by remember { mutableStateOf(false) }
    Box(modifier) {
        OutlinedButton({ open = true }) { Text((label?.let { "$it: " } ?: "") + optionText(value) + " ▾") }
        DropdownMenu(open, { open = false }) {
            for (option in options) {
                // Selection uses equals, so an equal but distinct object also gets the ✓.
                val selected = option == value
                DropdownMenuItem(
                    text = {
                        Text(
                            (if (selected) "✓ " else "    ") + optionText(option),
                            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                        )
                    },
                    onClick = { open = false; onChange(option) },
                )
            }
        }
    }
}
