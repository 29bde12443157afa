package uz.anncorp.qurai.desktop

import b.c.b.c.ad
import b.c.d.al
import b.c.e.d.c
import b.c.e.o
import b.c.e.q
import uz.anncorp.qurai.ui.components.AppButton

// Cached composable lambdas holding the button and filter labels of the Ombor screen.
object OmborComposables {
    /**
     * Each entry pairs an integer with one lambda, and the same integer is passed again to q.a
     * inside it, so keep the two equal when editing either. Every entry in this object has a
     * different integer, and a new entry needs its own.
     */
    val checkingContent: Function3<b.c.b.d.c, o, Int, Unit> = c.a(
        1134008201,
        false,
        { scope: b.c.b.d.c, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                // Reached only when changed has bit 4 set and bit 0 clear and composer.c() is
                // true. For example, 0x10 or 0x12 passes the mask test, while 0x11 or 0x01 does
                // not. On this path no label is drawn.
                composer.n()
            } else {
                // The call opened here under q.a() is followed by q.b() under the same check after
                // the content, so move or remove them as a pair.
                if (q.a()) q.a(
                    1134008201,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-1.<anonymous> (Ombor.kt:156)"
                )
                // This is the only entry that draws through AppButton, passing null and the
                // trailing 6 and 2. All the others call al.a.
                AppButton("Tekshirilmoqda...", null, composer, 6, 2)
                if (q.a()) q.b()
            }
        }) as Function3<b.c.b.d.c, o, Int, Unit>
    /**
     * This entry and all that follow take scope ad rather than b.c.b.d.c. None of them reads the
     * scope parameter.
     */
    val sendContent: Function3<ad, o, Int, Unit> = c.a(
        -403151847,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    -403151847,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-2.<anonymous> (Ombor.kt:161)"
                )
                // Across the al.a calls here, only the first argument, the label, differs. Every
                // other argument, including the trailing 6, 0, 131070, is identical, so changing
                // one of them means editing each entry separately.
                al.a("Yuborish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val recheckContent: Function3<ad, o, Int, Unit> = c.a(
        1529788228,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    1529788228,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-3.<anonymous> (Ombor.kt:211)"
                )
                al.a("Qayta tekshirish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val confirmContent: Function3<ad, o, Int, Unit> = c.a(
        -1614315379,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    -1614315379,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-4.<anonymous> (Ombor.kt:212)"
                )
                al.a("Tasdiqlash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val todayContent: Function3<ad, o, Int, Unit> = c.a(
        864648345,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    864648345,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-5.<anonymous> (Ombor.kt:228)"
                )
                // The label "Bugun" also appears in todayRangeContent under a different integer.
                // Editing one of them leaves the other unchanged.
                al.a("Bugun", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val showContent: Function3<ad, o, Int, Unit> = c.a(
        -635984571,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    -635984571,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-6.<anonymous> (Ombor.kt:280)"
                )
                al.a("Ko'rsatish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val todayRangeContent: Function3<ad, o, Int, Unit> = c.a(
        1317211721,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    1317211721,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-7.<anonymous> (Ombor.kt:283)"
                )
                // This has the same text as todayContent but is a separate entry with its own
                // integer.
                al.a("Bugun", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val sevenDaysRangeContent: Function3<ad, o, Int, Unit> = c.a(
        1336088576,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    1336088576,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-8.<anonymous> (Ombor.kt:284)"
                )
                al.a("7 kun", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val thisMonthRangeContent: Function3<ad, o, Int, Unit> = c.a(
        928064961,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    928064961,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-9.<anonymous> (Ombor.kt:285)"
                )
                al.a("Shu oy", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val lastMonthRangeContent: Function3<ad, o, Int, Unit> = c.a(
        520041346,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    520041346,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-10.<anonymous> (Ombor.kt:286)"
                )
                al.a("O'tgan oy", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val thisYearRangeContent: Function3<ad, o, Int, Unit> = c.a(
        112017731,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    112017731,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-11.<anonymous> (Ombor.kt:287)"
                )
                al.a("Shu yil", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val previousPageContent: Function3<ad, o, Int, Unit> = c.a(
        1589285641,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    1589285641,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-12.<anonymous> (Ombor.kt:296)"
                )
                // The 500 exists only as literal text and is not read from any value here. Keeping
                // it in step with the "Keyingi 500" label in nextPageContent is manual.
                al.a("Oldingi 500", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
    val nextPageContent: Function3<ad, o, Int, Unit> = c.a(
        -165278016,
        false,
        { scope: ad, composer: o, changed: Int ->
            if ((changed and 0x11) == 16 && composer.c()) {
                composer.n()
            } else {
                if (q.a()) q.a(
                    -165278016,
                    changed,
                    -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$OmborKt.lambda-13.<anonymous> (Ombor.kt:297)"
                )
                // This count must be kept matching the "Oldingi 500" label by hand.
                al.a("Keyingi 500", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
                if (q.a()) q.b()
            }
        }) as Function3<ad, o, Int, Unit>
}
