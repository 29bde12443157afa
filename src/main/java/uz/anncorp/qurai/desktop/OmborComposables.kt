/*
 * Thirteen composable lambdas are each built once by composableLambdaInstance and stored in a val
 * of this object, so every read of a given val yields the same instance. Every lambda takes a
 * scope, the Composer and the changed flags, and reads only the last two. When the changed mask
 * test passes and the composer reports skipping, the lambda jumps to the end of its group.
 * Otherwise it opens an optional trace event, draws one fixed label through AppButton.hint or
 * Text, and closes the event. No state is shared between entries, and none of them takes an input
 * that could change its output.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import uz.anncorp.qurai.ui.components.AppButton

// Cached composable lambdas holding the button and filter labels of the Ombor screen.
object OmborComposables {
    /**
     * Each entry pairs an integer with one lambda, and the same integer is passed again to traceEventStart
     * inside it, so keep the two equal when editing either. Every entry in this object has a
     * different integer, and a new entry needs its own.
     */
    val checkingContent: Function3<LazyItemScope, Composer, Int, Unit> = composableLambdaInstance(
        1134008201,
        false,
        { scope: LazyItemScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                // Reached only when changed has bit 4 set and bit 0 clear and composer.skipping is
                // true. For example, 0x10 or 0x12 passes the mask test, while 0x11 or 0x01 does
                // not. On this path no label is drawn.
                composer.skipToGroupEnd()
            } else {
                // The trace event started here under isTraceInProgress() is ended under the same check
                // after the content, so move or remove them as a pair.
                if (isTraceInProgress()) traceEventStart(
                    1134008201,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-1.<anonymous> (Ombor.kt:156)"
                )
                // This is the only entry that draws through AppButton.hint, passing null and the
                // trailing 6 and 2. All the others call Text.
                AppButton.hint("Tekshirilmoqda...", null, composer, 6, 2)
                // The end call is not wrapped in try/finally, so it runs only when AppButton.hint
                // returns normally.
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    /**
     * This entry and all that follow take a RowScope rather than a LazyItemScope. None of them reads the
     * scope parameter.
     */
    val sendContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -403151847,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                // On this path Text is not called and isTraceInProgress is never consulted; the
                // composer moves past whatever this group recorded earlier.
                composer.skipToGroupEnd()
            } else {
                // Beyond the key, traceEventStart receives the caller's changed value unaltered
                // and the fixed -1 found in every entry. Apart from the key, the closing string is
                // the only argument unique to this entry.
                if (isTraceInProgress()) traceEventStart(
                    -403151847,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-2.<anonymous> (Ombor.kt:161)"
                )
                // Across the Text calls here, only the first argument, the label, differs. Every
                // other argument, including the trailing 6, 0, 131070, is identical, so changing
                // one of them means editing each entry separately.
                Text("Yuborish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    /**
     * recheckContent follows the same skip, trace and draw sequence as sendContent under its own
     * key 1529788228. Only the key, the trace string and the label differ.
     */
    val recheckContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1529788228,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    1529788228,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-3.<anonymous> (Ombor.kt:211)"
                )
                Text("Qayta tekshirish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    /**
     * confirmContent uses the negative key -1614315379, and the same negative value must appear in
     * its traceEventStart call.
     */
    val confirmContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -1614315379,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                // If composer.skipping is false, the label is drawn even when the mask test
                // passes. For example, changed 0x10 on a composer that is not skipping goes to the
                // else branch.
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    -1614315379,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-4.<anonymous> (Ombor.kt:212)"
                )
                // The label is a literal, so every invocation of confirmContent draws the same
                // text.
                Text("Tasdiqlash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    /**
     * todayContent and todayRangeContent further down draw the same label, yet each has its own
     * key and trace string and is a separate instance.
     */
    val todayContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        864648345,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // The trace string for this entry ends with ":228)", while todayRangeContent's
                // ends with ":283)". That difference is how the two identical labels can be told
                // apart in a trace.
                if (isTraceInProgress()) traceEventStart(
                    864648345,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-5.<anonymous> (Ombor.kt:228)"
                )
                Text("Bugun", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    val showContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -635984571,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    -635984571,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-6.<anonymous> (Ombor.kt:280)"
                )
                // The apostrophe is an ASCII single quote inside a double-quoted string, so it
                // needs no escaping. Replacing it with another character changes the rendered
                // text.
                Text("Ko'rsatish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    /**
     * The five range entries from here through thisYearRangeContent each draw a short period
     * label. None of them computes a date; they only supply text.
     */
    val todayRangeContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1317211721,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                // Key 1317211721 appears twice in this entry, once as the instance key and once
                // here. A mismatch would not fail at compile time, since both are plain Int
                // literals.
                if (isTraceInProgress()) traceEventStart(
                    1317211721,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-7.<anonymous> (Ombor.kt:283)"
                )
                // This is the same literal as in todayContent, so using either val shows identical
                // text; only the trace output would differ.
                Text("Bugun", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    val sevenDaysRangeContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1336088576,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    1336088576,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-8.<anonymous> (Ombor.kt:284)"
                )
                // The 7 in this label is literal text; no day count is read from anywhere.
                Text("7 kun", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    val thisMonthRangeContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        928064961,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    928064961,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-9.<anonymous> (Ombor.kt:285)"
                )
                Text("Shu oy", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    /**
     * lastMonthRangeContent, like each range entry, is typed to RowScope. It can therefore only be
     * invoked where a RowScope receiver is available.
     */
    val lastMonthRangeContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        520041346,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    520041346,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-10.<anonymous> (Ombor.kt:286)"
                )
                Text("O'tgan oy", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    val thisYearRangeContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        112017731,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    112017731,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-11.<anonymous> (Ombor.kt:287)"
                )
                // This label completes the range entries; the next entry starts the page
                // navigation pair.
                Text("Shu yil", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    /**
     * The two page entries differ only in key, trace string and label. Both embed 500 as text, so
     * changing the page size shown means editing both literals.
     */
    val previousPageContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        1589285641,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    1589285641,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-12.<anonymous> (Ombor.kt:296)"
                )
                Text("Oldingi 500", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
    val nextPageContent: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(
        -165278016,
        false,
        { scope: RowScope, composer: Composer, changed: Int ->
            if ((changed and 0x11) == 16 && composer.skipping) {
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    -165278016,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-13.<anonymous> (Ombor.kt:297)"
                )
                Text("Keyingi 500", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                // As in every entry, the end is issued only under isTraceInProgress. With tracing
                // off, neither trace call runs and only Text executes.
                if (isTraceInProgress()) traceEventEnd()
            }
        })
}
