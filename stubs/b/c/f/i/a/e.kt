// Stand-in: Compose 1.7.3 desktop key-event helpers (isCtrlPressed) under their shrunk name.
package b.c.f.i.a

import androidx.compose.ui.input.key.KeyEvent
import androidx.compose.ui.input.key.isCtrlPressed

object e {
    fun f(nativeKeyEvent: Any): Boolean = KeyEvent(nativeKeyEvent).isCtrlPressed
}
