package uz.anncorp.qurai.desktop

import b.c.b.S
import b.c.b.c.ag
import b.c.e.aH
import b.c.e.o
import b.c.e.q
import b.c.f.m_2
import uz.anncorp.qurai.ui.components.BannerTone
import uz.anncorp.qurai.ui.components.BootLogo
import uz.anncorp.qurai.ui.components.EmptyState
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
 * Null gives an em dash; otherwise AmountFormat.format gets 2 as its second argument, unlike
 * formatAmount below.
 */
internal fun formatAmount2(amount: Double?): String =
    if (amount == null) "—" else AmountFormat.format(amount, 2)

internal fun formatAmount(amount: Double?): String =
    if (amount == null) "—" else AmountFormat.format(amount)

// ————— Network status banner —————

internal fun <T : Any> Banner(result: ApiResult<T>, composer: o, changed: Int) {
    val current = composer.c(680323910)
    var dirty = changed
    // Mask 6 holds the caller's bits for result; only when both are clear does current.c(result)
    // decide between 4 and 2.
    if ((changed and 6) == 0) {
        dirty = dirty or (if (current.c(result)) 4 else 2)
    }
    // The body is skipped only when the low two bits of dirty equal exactly 2 and current.c()
    // returns true.
    if ((dirty and 3) == 2 && current.c()) {
        current.n()
    } else {
        if (q.a()) {
            q.a(680323910, dirty, -1, "uz.anncorp.qurai.desktop.Banner (Widgets.kt:38)")
        }
        // Every branch opens its own key with current.b and closes with current.h, even Success,
        // which draws nothing, so the calls stay paired.
        when (result) {
            is ApiResult.Cached -> {
                current.b(1155313115)
                BootLogo(
                    "Oflayn: oxirgi saqlangan nusxa (${formatDateTime(result.savedAt)})",
                    null,
                    BannerTone.Warning,
                    current,
                    384,
                    2,
                )
                current.h()
            }
            ApiResult.Forbidden -> {
                current.b(1155315830)
                EmptyState("Bu bo'limni ko'rishga ruxsat yo'q", null, null, current, 6, 6)
                current.h()
            }
            ApiResult.Offline -> {
                current.b(1155317299)
                EmptyState("Ma'lumot yo'q (oflayn va nusxa saqlanmagan)", null, null, current, 6, 6)
                current.h()
            }
            is ApiResult.Error -> {
                current.b(1155318775)
                EmptyState("Xato: ${result.message}", null, null, current, 0, 6)
                current.h()
            }
            is ApiResult.Success -> {
                current.b(1455194654)
                current.h()
            }
            else -> {
                current.b(1155311870)
                current.h()
                // The group is closed before the throw, keeping b and h paired.
                throw NoWhenBranchMatchedException()
            }
        }
        if (q.a()) {
            q.b()
        }
    }
    // The registered lambda re-runs Banner with the same result and with bit 0 of changed set.
    current.l()?.a { next: o, _: Int -> Banner(result, next, aH.a(changed or 1)) }
}

/**
 * Cached data counts as usable, like Success; Forbidden, Offline and Error all give null.
 */
internal fun <T : Any> ApiResult<T>.dataOrNull(): T? = when (this) {
    is ApiResult.Success -> this.data
    is ApiResult.Cached -> this.data
    else -> null
}

// ————— Brand mark —————

internal fun BrandMark(size: Int, composer: o, changed: Int) {
    val current = composer.c(1349979218)
    var dirty = changed
    if ((changed and 6) == 0) {
        // Same flag logic as Banner, with current.d checking the Int size.
        dirty = dirty or (if (current.d(size)) 4 else 2)
    }
    if ((dirty and 3) == 2 && current.c()) {
        current.n()
    } else {
        if (q.a()) {
            q.a(1349979218, dirty, -1, "uz.anncorp.qurai.desktop.BrandMark (Widgets.kt:55)")
        }
        // The icon is read from the bundled resources on every composition.
        val mark = b.c.f.o.c.a("qurai-icon.png").use { stream ->
            b.c.f.o.b_2.a(stream)
        }
        S.a(
            b.c.f.g.d.a(mark),
            null,
            ag.c(m_2.Companion, b.c.f.u.f.d(size)),
            null,
            null,
            0.0f,
            null,
            current,
            48,
            120,
        )
        if (q.a()) {
            q.b()
        }
    }
    current.l()?.a { next: o, _: Int -> BrandMark(size, next, aH.a(changed or 1)) }
}
