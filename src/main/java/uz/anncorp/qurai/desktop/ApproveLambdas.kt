/*
 * Holds six button-label lambdas for the Approve screen, each built by composableLambdaInstance
 * with a fixed integer key and false as its second argument. When a row invokes one, it either
 * draws a single Text with a fixed string or skips to the end of its group when the composer
 * reports nothing changed. The lambdas read no shared state, so each is kept as a plain value on
 * the object. The trace calls run only while isTraceInProgress() is true, and then each
 * traceEventStart is matched by a traceEventEnd after the Text.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

/**
 * Composable lambdas for the button labels of the Approve screen; each one is
 * created once and shared.
 */
internal object ApproveLambdas {

    /**
     * Each label lambda here has its own key and runs its body unless bits 0 and 4 of changed
     * equal 16 and composer.skipping is true; then composer.skipToGroupEnd() is called instead.
     */
    val returnButton: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -38722364,
        false,
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.skipping) {
            // The trace start uses the same key that was passed to composableLambdaInstance, and
            // its label string only names the section in trace output.
            if (isTraceInProgress()) {
                traceEventStart(
                    -38722364, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-1.<anonymous> (Approve.kt:90)"
                )
            }
            // The label string is the only argument that differs between these lambdas; the
            // remaining arguments, and the ints after composer, are identical in every Text call
            // in this object.
            Text(
                "Qaytarish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            // Checked again rather than remembered, so the end call matches the start only if
            // tracing did not toggle while the Text call ran.
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Reached only when (changed and 0x11) is 16 and composer.skipping is true.
            composer.skipToGroupEnd()
        }
    }

    /**
     * Follows the same skip rule as returnButton; its key 2114010235 is also the one passed to
     * traceEventStart below.
     */
    val rejectButton: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        2114010235,
        false,
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2114010235, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-2.<anonymous> (Approve.kt:91)"
                )
            }
            Text(
                "Rad etish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            // Skipping keeps the previously drawn "Rad etish" text in place without calling Text
            // again.
            composer.skipToGroupEnd()
        }
    }

    /**
     * Same pattern under key -1694786734; for example, with changed equal to 16 and
     * composer.skipping true, nothing is redrawn, while changed equal to 0 always draws.
     */
    val approveButton: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1694786734,
        false,
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1694786734, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-3.<anonymous> (Approve.kt:92)"
                )
            }
            Text(
                "Tasdiqlash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Same pattern under key 2133486148, drawing the "Yopish" label.
     */
    val closeButton: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        2133486148,
        false,
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    2133486148, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-4.<anonymous> (Approve.kt:94)"
                )
            }
            Text(
                "Yopish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Shows the same "Rad etish" text as rejectButton, yet is a separate lambda with its own key,
     * so changing one leaves the other as is.
     */
    val rejectToggleButton: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1868224421,
        false,
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    -1868224421, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-5.<anonymous> (Approve.kt:136)"
                )
            }
            Text(
                "Rad etish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }

    /**
     * Same pattern under key 259937541; its text is the longest label here, "Rad etishni
     * tasdiqlash".
     */
    val confirmRejectButton: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        259937541,
        false,
    ) { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(
                    259937541, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-6.<anonymous> (Approve.kt:140)"
                )
            }
            // Because the label text is longer, the argument list wraps one slot earlier, but the
            // values passed match the other Text calls.
            Text(
                "Rad etishni tasdiqlash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 6, 0, 131070,
            )
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
