/*
 * Supplies date and amount formatting, a way to pull data out of an ApiResult, and two composables
 * written directly against the Composer API. Banner turns each ApiResult variant into a warning
 * banner, an empty-state message or nothing, while BrandMark draws the bundled icon at a given dp
 * size. Both composables follow the same order: start a restart group, work out dirty flags,
 * either skip or draw between optional trace events, then end the group. Finally they register an
 * updateScope lambda that calls the same function again with its argument. Null amounts become the
 * "—" dash.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.res.loadImageBitmap
import androidx.compose.ui.res.useResource
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.BannerTone
import uz.anncorp.qurai.ui.components.EmptyState
import uz.anncorp.qurai.ui.components.StatusBanner
import uz.anncorp.smeta.core.data.AmountFormat
import uz.anncorp.smeta.core.data.ApiResult

/**
 * Shared composable helpers for the desktop screens.
 */

// ————— Formatting —————

internal fun formatDateTime(millis: Long): String =
    java.time.format.DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")
        .withZone(java.time.ZoneId.systemDefault())
        .format(java.time.Instant.ofEpochMilli(millis))

/**
 * Passes 2 as the second argument to AmountFormat.format, whereas formatAmount below uses the
 * one-argument form; both return "—" for null.
 */
internal fun formatAmount2(amount: Double?): String =
    if (amount == null) "—" else AmountFormat.format(amount, 2)

internal fun formatAmount(amount: Double?): String =
    if (amount == null) "—" else AmountFormat.format(amount)

// ————— Network status banner —————

internal fun <T : Any> Banner(result: ApiResult<T>, composer: Composer, changed: Int) {
    // The restart group key 680323910 is the same one given to traceEventStart.
    val current = composer.startRestartGroup(680323910)
    var dirty = changed
    // Mask 6 holds the caller's bits for result; only when both are clear does
    // current.changedInstance(result) decide between 4 and 2.
    if ((changed and 6) == 0) {
        // For example, with changed equal to 0 and a new result instance, dirty becomes 4, (4 and
        // 3) is 0, and the body runs; with the same instance, dirty becomes 2, and the body may be
        // skipped.
        dirty = dirty or (if (current.changedInstance(result)) 4 else 2)
    }
    // The body is skipped only when the low two bits of dirty equal exactly 2 and current.skipping
    // is true.
    if ((dirty and 3) == 2 && current.skipping) {
        current.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(680323910, dirty, -1, "uz.anncorp.qurai.desktop.Banner (Widgets.kt:38)")
        }
        // Every branch opens its own group with current.startReplaceGroup and closes it with
        // current.endReplaceGroup, even Success, which draws nothing, so the calls stay paired.
        when (result) {
            is ApiResult.Cached -> {
                // The savedAt millis are shown through formatDateTime as dd.MM.yyyy HH:mm in the
                // system default time zone.
                current.startReplaceGroup(1155313115)
                StatusBanner(
                    "Oflayn: oxirgi saqlangan nusxa (${formatDateTime(result.savedAt)})",
                    null,
                    BannerTone.Warning,
                    current,
                    384,
                    2,
                )
                current.endReplaceGroup()
            }
            // Forbidden and Offline are matched as single values, not by type, and each shows a
            // fixed EmptyState message.
            ApiResult.Forbidden -> {
                current.startReplaceGroup(1155315830)
                EmptyState("Bu bo'limni ko'rishga ruxsat yo'q", null, null, current, 6, 6)
                current.endReplaceGroup()
            }
            ApiResult.Offline -> {
                current.startReplaceGroup(1155317299)
                EmptyState("Ma'lumot yo'q (oflayn va nusxa saqlanmagan)", null, null, current, 6, 6)
                current.endReplaceGroup()
            }
            is ApiResult.Error -> {
                current.startReplaceGroup(1155318775)
                // The error message is put into the text as it is, so a null message appears as
                // the text "null".
                EmptyState("Xato: ${result.message}", null, null, current, 0, 6)
                current.endReplaceGroup()
            }
            is ApiResult.Success -> {
                // Success adds no UI, so the calling screen draws its own content for this case.
                current.startReplaceGroup(1455194654)
                current.endReplaceGroup()
            }
            else -> {
                // Reached for any ApiResult subtype not listed above; its group is closed before
                // NoWhenBranchMatchedException is thrown.
                current.startReplaceGroup(1155311870)
                current.endReplaceGroup()
                throw NoWhenBranchMatchedException()
            }
        }
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    // The lambda ignores the int it receives and passes changed with bit 1 set through
    // updateChangedFlags, so a recomposition reruns Banner with the same result.
    current.endRestartGroup()?.updateScope { next: Composer, _: Int -> Banner(result, next, updateChangedFlags(changed or 1)) }
}

/**
 * Cached data counts as usable just like Success, while Forbidden, Offline and Error all give
 * null.
 */
internal fun <T : Any> ApiResult<T>.dataOrNull(): T? = when (this) {
    is ApiResult.Success -> this.data
    is ApiResult.Cached -> this.data
    else -> null
}

// ————— Brand mark —————

internal fun BrandMark(size: Int, composer: Composer, changed: Int) {
    val current = composer.startRestartGroup(1349979218)
    var dirty = changed
    if ((changed and 6) == 0) {
        // Same flag logic as Banner, with current.changed checking the Int size.
        dirty = dirty or (if (current.changed(size)) 4 else 2)
    }
    // With size unchanged, dirty is 2 and the draw is skipped while current.skipping is true; a
    // new size sets 4 and forces a redraw.
    if ((dirty and 3) == 2 && current.skipping) {
        current.skipToGroupEnd()
    } else {
        if (isTraceInProgress()) {
            traceEventStart(1349979218, dirty, -1, "uz.anncorp.qurai.desktop.BrandMark (Widgets.kt:55)")
        }
        // The icon is read from the bundled resources on every composition.
        val mark = useResource("qurai-icon.png") { stream ->
            loadImageBitmap(stream)
        }
        // The bitmap is drawn with no content description, and its width and height are both set
        // to size in dp.
        Image(
            BitmapPainter(mark),
            null,
            Modifier.size(size.dp),
            null,
            null,
            0.0f,
            null,
            current,
            48,
            120,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
    // Rebuilds the call with the same size for recomposition, mirroring the updateScope in Banner.
    current.endRestartGroup()?.updateScope { next: Composer, _: Int -> BrandMark(size, next, updateChangedFlags(changed or 1)) }
}
