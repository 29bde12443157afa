/*
 * Holds one process-wide key predicate that a screen installs and later clears; matches answers
 * false while none is set.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEvent

object KeyFilter {
    @Volatile private var filter: ((KeyEvent) -> Boolean)? = null
    fun set(filter: ((KeyEvent) -> Boolean)?) { this.filter = filter }
    fun matches(e: KeyEvent): Boolean = filter?.invoke(e) ?: false
}

/** Ctrl+1..9 open the modules in [Module] order: Key.One..Key.Nine -> 0..8. */
val keyIndexes: Map<Key, Int> = listOf(Key.One, Key.Two, Key.Three, Key.Four, Key.Five, Key.Six, Key.Seven, Key.Eight, Key.Nine)
    .withIndex().associate { it.value to it.index }
