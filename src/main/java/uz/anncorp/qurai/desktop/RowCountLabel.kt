package uz.anncorp.qurai.desktop

import b.c.b.c.ad
import b.c.d.al
import b.c.e.f.t
import b.c.e.o
import b.c.e.q
import kotlin.Pair
import uz.anncorp.smeta.feature.common.Product

internal class RowCountLabel(private val items: t<Pair<Product, Double>>) {

    internal fun renderContent(it: ad, composer: o, i: Int) {
        // Only when the 0x11 bits of i are exactly 0x10 is composer.c() consulted; any other
        // value, such as 0x11, always renders.
        if (((i and 0x11) xor 16) != 0 || !composer.c()) {
            if (q.a()) {
                q.a(1778843541, i, -1, "uz.anncorp.qurai.desktop.FaktScreen.<anonymous>.<anonymous>.<anonymous> (Modules.kt:318)")
            }
            // The count is read on every render: three items show "Yozish (3 qator)".
            al.a("Yozish (" + items.size + " qator)", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 0, 0, 131070)
            if (q.a()) {
                q.b()
            }
        } else {
            composer.n()
        }
    }
}
