package uz.anncorp.qurai.desktop

import b.c.b.c.ad
import b.c.d.al
import b.c.e.aq
import b.c.e.o
import b.c.e.q

/**
 * The tab label gets the extra prefix only while tab index 1 is current.
 */
class DebtorsTabLabel(private val state: aq<Int>) : (ad, o, Int) -> Unit {
    override fun invoke(scope: ad, composer: o, changed: Int) {
        // Nothing changed and recomposition may be skipped
        if ((changed and 0x11 == 0x10) && composer.c()) {
            composer.n()
        } else {
            // The paired q.a and q.b calls share the same q.a() check, so both run or neither
            // does.
            if (q.a()) {
                q.a(614343648, changed, -1, "uz.anncorp.qurai.desktop.MoneyScreen.<anonymous>.<anonymous>.<anonymous> (Modules.kt:421)")
            }
            al.a(if (Messages.getTabIndex(state) == 1) "\u25CF Qarzdorlar" else "Qarzdorlar", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            if (q.a()) {
                q.b()
            }
        }
    }
}
