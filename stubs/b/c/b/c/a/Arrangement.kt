// Stand-in: Compose 1.7.3 Arrangement (spacedBy, Horizontal, Vertical) under the shrunk names the files call.
package b.c.b.c.a

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.ui.unit.Dp

typealias d = Arrangement.Horizontal
typealias l = Arrangement.Vertical

/** Arrangement.INSTANCE */
object a {
    fun a(space: Dp): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space)
}

fun a(space: Dp): Arrangement.HorizontalOrVertical = Arrangement.spacedBy(space)
