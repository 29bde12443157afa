package uz.anncorp.qurai.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer

// Helpers for the compiled-form entry points (calls that pass a composer and $changed/$default
// ints): each entry decodes its $default mask and hands on to the source composable.

/** True when bit [index] of a $default mask says the parameter was left to its default. */
internal fun Int.defaulted(index: Int): Boolean = this and (1 shl index) != 0

/** Runs [body] under [composer], as a compiled-form caller expects. */
@Suppress("UNCHECKED_CAST")
internal fun composeWith(composer: Composer, body: @Composable () -> Unit) {
    (body as (Composer, Int) -> Unit)(composer, 1)
}
