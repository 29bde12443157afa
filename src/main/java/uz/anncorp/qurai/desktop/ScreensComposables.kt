package uz.anncorp.qurai.desktop

import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

// Cached composable lambda drawing the brand mark on the screens.
object ScreensComposables {
    val brandMarkContent: Function2<Composer, Int, Unit> = composableLambdaInstance(
        -689364789,
        false,
        { composer: Composer, changed: Int ->
            if ((changed and 3) == 2 && composer.skipping) {
                // Taken only when changed has bit 1 set and bit 0 clear, as with 2 or 6 but not 3,
                // and composer.skipping is true.
                composer.skipToGroupEnd()
            } else {
                if (isTraceInProgress()) traceEventStart(
                    -689364789,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ScreensKt.lambda-1.<anonymous> (Screens.kt:123)"
                )
                BrandMark(64, composer, 6)
                if (isTraceInProgress()) traceEventEnd()
            }
        })
}
