// Stand-in: Compose 1.7.3 Dp construction under its shrunk name.
package b.c.f.u

import androidx.compose.ui.unit.Dp

object f {
    fun d(value: Int): Dp = Dp(value.toFloat())
}
