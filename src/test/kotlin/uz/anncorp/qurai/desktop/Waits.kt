package uz.anncorp.qurai.desktop

import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeContentTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import java.io.File

/*
 * Waits that step the paused main clock frame by frame. rule.waitUntil with a condition that stays
 * false for seconds can hang the test JVM inside skia's drawPicture, and an endless spinner never
 * lets an auto-advancing clock go idle; so call [pauseClock] before setContent.
 */

internal fun ComposeContentTestRule.pauseClock() {
    mainClock.autoAdvance = false
}

/** Steps frames until [done]; fails naming [what] after [timeoutMs]. */
internal fun ComposeContentTestRule.until(what: String, timeoutMs: Long = 20_000, done: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (!done()) {
        if (System.currentTimeMillis() > end) throw AssertionError("not seen in $timeoutMs ms: $what")
        mainClock.advanceTimeByFrame()
        Thread.sleep(15)
    }
}

/** Lets [frames] frames pass, to check that something did not happen. */
internal fun ComposeContentTestRule.idle(frames: Int = 40) = repeat(frames) {
    mainClock.advanceTimeByFrame()
    Thread.sleep(15)
}

internal fun ComposeContentTestRule.shows(text: String, substring: Boolean = false) =
    onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()

internal fun ComposeContentTestRule.see(text: String, substring: Boolean = false): SemanticsNodeInteraction {
    until("\"$text\"") { shows(text, substring) }
    return onAllNodesWithText(text, substring).onFirst()
}

internal fun ComposeContentTestRule.tap(text: String, substring: Boolean = false) {
    see(text, substring).performClick()
}

/** Types [value] into the text field labelled (or, while empty, placeholdered) [field]. */
internal fun ComposeContentTestRule.enter(field: String, value: String) {
    val node = hasSetTextAction() and hasText(field)
    until("field $field") { onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }
    onAllNodes(node).onFirst().performTextClearance()
    if (value.isNotEmpty()) onAllNodes(node).onFirst().performTextInput(value)
    idle(3)
}

internal val meFile get() = File(AppPaths.appDir, "me.bin")

/** The app's data folder as a fresh install has it (AppPaths is process-wide). */
internal fun clearAppData() {
    AppPaths.deviceFile.delete()
    meFile.delete()
    AppPaths.cacheDir.deleteRecursively()
}
