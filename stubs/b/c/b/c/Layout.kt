// Stand-in: Compose 1.7.3 foundation.layout (scopes, SizeKt) under the shrunk names the compiled-form files call.
package b.c.b.c

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp

typealias ad = androidx.compose.foundation.layout.RowScope
typealias m = androidx.compose.foundation.layout.ColumnScope

/** SizeKt: width, fillMaxWidth in its `$default` form (mask bit 0: fraction defaulted), size. */
object ag {
    fun a(modifier: Modifier, width: Dp): Modifier = modifier.width(width)

    fun a(modifier: Modifier, fraction: Float, mask: Int, marker: Any?): Modifier =
        modifier.fillMaxWidth(if (mask and 1 != 0) 1f else fraction)

    fun c(modifier: Modifier, size: Dp): Modifier = modifier.size(size)
}
