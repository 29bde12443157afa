// Stand-in: Compose 1.7.3 ui (Modifier, Alignment) under the shrunk names the compiled-form files call.
package b.c.f

import androidx.compose.ui.Alignment

typealias m_2 = androidx.compose.ui.Modifier

/** Alignment: the Row and Column default alignments. */
object c {
    object Companion {
        fun j(): Alignment.Vertical = Alignment.Top

        fun m(): Alignment.Horizontal = Alignment.Start
    }
}
