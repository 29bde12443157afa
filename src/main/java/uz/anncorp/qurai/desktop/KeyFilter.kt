package uz.anncorp.qurai.desktop

import androidx.compose.ui.input.key.KeyEvent

object KeyFilter {
    @Volatile private var filter: ((KeyEvent) -> Boolean)? = null
    fun set(filter: ((KeyEvent) -> Boolean)?) { this.filter = filter }
    /**
     * When no filter is set, nothing is consumed.
     */
    fun matches(e: KeyEvent): Boolean = filter?.invoke(e) ?: false
}
