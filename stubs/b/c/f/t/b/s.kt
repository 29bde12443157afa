// Stand-in: Compose 1.7.3 FontWeight under its shrunk name.
package b.c.f.t.b

import androidx.compose.ui.text.font.FontWeight

object s {
    object Companion {
        fun e(): FontWeight = FontWeight.Medium

        fun f(): FontWeight = FontWeight.SemiBold
    }
}
