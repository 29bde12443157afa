package uz.anncorp.qurai.desktop

import b.c.b.c.ad
import b.c.d.al
import b.c.e.d.c
import b.c.e.o
import b.c.e.q

/**
 * Composable lambdas for the button labels of the Approve screen; each one is
 * created once and shared.
 */
internal object ApproveLambdas {

    /**
     * Each label lambda here has its own key and runs its body unless bits 0 and 4 of changed
     * equal 16 and composer.c() returns true; then composer.n() is called instead.
     */
    val returnButton: Function3<ad, o, Int, Unit> = c.a(
        -38722364,
        false,
    ) { _: ad, composer: o, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.c()) {
            if (q.a()) {
                q.a(
                    -38722364, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-1.<anonymous> (Approve.kt:90)"
                )
            }
            // The label text is the only argument that varies; the rest are the same in all six
            // lambdas.
            al.a(
                "Qaytarish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (q.a()) {
                q.b()
            }
        } else {
            // Reached only when (changed and 0x11) is 16 and composer.c() is true.
            composer.n()
        }
    } as Function3<ad, o, Int, Unit>

    val cancelButton: Function3<ad, o, Int, Unit> = c.a(
        2114010235,
        false,
    ) { _: ad, composer: o, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.c()) {
            if (q.a()) {
                q.a(
                    2114010235, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-2.<anonymous> (Approve.kt:91)"
                )
            }
            al.a(
                "Rad etish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (q.a()) {
                q.b()
            }
        } else {
            composer.n()
        }
    } as Function3<ad, o, Int, Unit>

    val confirmButton: Function3<ad, o, Int, Unit> = c.a(
        -1694786734,
        false,
    ) { _: ad, composer: o, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.c()) {
            if (q.a()) {
                q.a(
                    -1694786734, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-3.<anonymous> (Approve.kt:92)"
                )
            }
            al.a(
                "Tasdiqlash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (q.a()) {
                q.b()
            }
        } else {
            composer.n()
        }
    } as Function3<ad, o, Int, Unit>

    val closeButton: Function3<ad, o, Int, Unit> = c.a(
        2133486148,
        false,
    ) { _: ad, composer: o, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.c()) {
            if (q.a()) {
                q.a(
                    2133486148, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-4.<anonymous> (Approve.kt:94)"
                )
            }
            al.a(
                "Yopish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (q.a()) {
                q.b()
            }
        } else {
            composer.n()
        }
    } as Function3<ad, o, Int, Unit>

    /**
     * Shows the same "Rad etish" text as cancelButton, yet is a separate lambda with its own key,
     * so changing one leaves the other as is.
     */
    val cancelDialogButton: Function3<ad, o, Int, Unit> = c.a(
        -1868224421,
        false,
    ) { _: ad, composer: o, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.c()) {
            if (q.a()) {
                q.a(
                    -1868224421, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-5.<anonymous> (Approve.kt:136)"
                )
            }
            al.a(
                "Rad etish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null,
                composer, 6, 0, 131070,
            )
            if (q.a()) {
                q.b()
            }
        } else {
            composer.n()
        }
    } as Function3<ad, o, Int, Unit>

    val confirmCancelDialog: Function3<ad, o, Int, Unit> = c.a(
        259937541,
        false,
    ) { _: ad, composer: o, changed: Int ->
        if ((changed and 0x11) != 16 || !composer.c()) {
            if (q.a()) {
                q.a(
                    259937541, changed, -1,
                    "uz.anncorp.qurai.desktop.ComposableSingletons\$ApproveKt.lambda-6.<anonymous> (Approve.kt:140)"
                )
            }
            al.a(
                "Rad etishni tasdiqlash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null,
                null, composer, 6, 0, 131070,
            )
            if (q.a()) {
                q.b()
            }
        } else {
            composer.n()
        }
    } as Function3<ad, o, Int, Unit>
}
