package uz.anncorp.qurai.desktop

import b.c.e.d.c
import b.c.e.o
import b.c.e.q

// Cached composable lambda drawing the brand mark on the screens.
object ScreensComposables {
    val brandMarkContent: Function2<o, Int, Unit> = c.a(
        -689364789,
        false,
        { composer: o, changed: Int ->
            if ((changed and 3) == 2 && composer.c()) {
                // Taken only when changed has bit 1 set and bit 0 clear, as with 2 or 6 but not 3,
                // and composer.c() is true.
                composer.n()
            } else {
                if (q.a()) q.a(
                    -689364789,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ScreensKt.lambda-1.<anonymous> (Screens.kt:123)"
                )
                BrandMark(64, composer, 6)
                if (q.a()) q.b()
            }
        }) as Function2<o, Int, Unit>
}
