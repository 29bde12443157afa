/*
 * Passes compiled-form calls on to AppDropdown, decoding the $default mask to choose the modifier.
 */
package uz.anncorp.qurai.ui

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import uz.anncorp.qurai.ui.components.AppDropdown

/** Compiled-form entry of [AppDropdown] (ModuleComposables: language and theme choice). */
object DropdownSelector {
    fun <T> Dropdown(
        options: List<T>,
        selected: T,
        labelFn: (T) -> String,
        onSelect: (T) -> Unit,
        modifier: Modifier?,
        composer: Composer,
        changed: Int,
        default: Int,
    ) = composeWith(composer) {
        // Bit 4 is the fifth parameter, modifier. A default of 16 sets it and gives plain
        // Modifier; otherwise the passed modifier must be non-null.
        AppDropdown(options, selected, labelFn, onSelect, if (default.defaulted(4)) Modifier else modifier!!)
    }
}
