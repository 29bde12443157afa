package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * The tab label gets the extra prefix only while tab index 1 is current.
 */
class DebtorsTabLabel(private val state: MutableState<Int>) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        // Nothing changed and recomposition may be skipped
        if ((changed and 0x11 == 0x10) && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            // The paired traceEventStart and traceEventEnd calls share the same isTraceInProgress()
            // check, so both run or neither does.
            if (isTraceInProgress()) {
                traceEventStart(614343648, changed, -1, "uz.anncorp.qurai.desktop.MoneyScreen.<anonymous>.<anonymous>.<anonymous> (Modules.kt:421)")
            }
            Text(if (Messages.getTabIndex(state) == 1) "\u25CF Qarzdorlar" else "Qarzdorlar", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    }
}
