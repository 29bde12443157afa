/*
 * Draws a label giving the row count of a SnapshotStateList of product–quantity pairs, driving the
 * Compose composer by hand. It renders the text when its parameters changed or skipping is off,
 * and otherwise skips the whole group.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import kotlin.Pair
import uz.anncorp.smeta.feature.common.Product

internal class RowCountLabel(private val items: SnapshotStateList<Pair<Product, Double>>) {

    internal fun renderContent(scope: RowScope, composer: Composer, changed: Int) {
        // Only when the 0x11 bits of changed are exactly 0x10 is composer.skipping consulted; any other
        // value, such as 0x11, always renders.
        if (((changed and 0x11) xor 16) != 0 || !composer.skipping) {
            // Trace events are recorded only while tracing is active, and each start is matched by
            // the end below.
            if (isTraceInProgress()) {
                traceEventStart(1778843541, changed, -1, "uz.anncorp.qurai.desktop.FaktScreen.<anonymous>.<anonymous>.<anonymous> (Modules.kt:318)")
            }
            // With three pairs in the list the label reads "Yozish (3 qator)". Reading items.size
            // here makes list changes trigger recomposition.
            Text("Yozish (" + items.size + " qator)", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Keeps the previously emitted text without re-running the body.
            composer.skipToGroupEnd()
        }
    }
}
