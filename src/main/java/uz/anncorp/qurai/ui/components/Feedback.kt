/*
 * Small status and text building blocks that take their colours and text styles from
 * MaterialTheme, and the warning tone from QuraiTheme. toneColor is the one place a BannerTone
 * becomes a colour. StatusBanner and EmptyState both go through it, so a change there alters both.
 * EmptyState, StatusBanner and InfoRow also have entry points that take a Composer and a default
 * bitmask. Each resolves its defaulted positions to the same defaults as the composable form.
 */
package uz.anncorp.qurai.ui.components

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.composeWith
import uz.anncorp.qurai.ui.defaulted
import uz.anncorp.qurai.ui.theme.QuraiTheme

/**
 * Secondary text in the onSurfaceVariant colour and bodySmall style. CaptionText, StatCard,
 * LoadingIndicator and LoginForm's version line build on it.
 */
@Composable
fun HintText(text: String, modifier: Modifier = Modifier) =
    Text(text, modifier, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)

/**
 * The same as HintText with the default modifier.
 */
@Composable
fun CaptionText(text: String) = HintText(text)

@Composable
fun SectionTitle(text: String) =
    Text(text, style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.SemiBold)

/**
 * The end padding spaces cards placed side by side in a Row. The title is drawn as hint text above
 * the value, which uses titleLarge.
 */
@Composable
fun StatCard(title: String, value: String) {
    Card(Modifier.padding(end = 8.dp)) {
        Column(Modifier.padding(12.dp)) {
            HintText(title)
            Text(value, style = MaterialTheme.typography.titleLarge)
        }
    }
}

/** A spinner, with [text] beside it when given. */
@Composable
fun LoadingIndicator(modifier: Modifier = Modifier, text: String? = null) {
    // The 8.dp padding is appended to the caller's modifier chain, so it adds to any padding the
    // caller already set.
    Row(modifier.padding(8.dp), Arrangement.spacedBy(8.dp), Alignment.CenterVertically) {
        CircularProgressIndicator(Modifier.size(24.dp), strokeWidth = 3.dp)
        text?.let { HintText(it) }
    }
}

enum class BannerTone { Warning, Error }

/**
 * A null tone means neutral, and EmptyState uses it as its default. StatusBanner's tone parameter
 * is non-null, so it never reaches this branch.
 */
@Composable
private fun toneColor(tone: BannerTone?) = when (tone) {
    BannerTone.Warning -> QuraiTheme.colors.warning
    BannerTone.Error -> MaterialTheme.colorScheme.error
    null -> MaterialTheme.colorScheme.onSurfaceVariant
}

/** A framed message line, tinted by its tone. */
@Composable
fun StatusBanner(text: String, modifier: Modifier = Modifier, tone: BannerTone = BannerTone.Warning) {
    // One colour drives both the 1.dp border and the fill at 12% alpha. The text stays onSurface,
    // so only the frame carries the tone.
    val color = toneColor(tone)
    Surface(
        modifier.fillMaxWidth(),
        shape = MaterialTheme.shapes.small,
        color = color.copy(alpha = 0.12f),
        border = BorderStroke(1.dp, color),
    ) {
        Text(text, Modifier.padding(horizontal = 12.dp, vertical = 8.dp), color = MaterialTheme.colorScheme.onSurface)
    }
}

@Composable
fun WarningNote(text: String) = StatusBanner(text, tone = BannerTone.Warning)

/** A message shown in place of content that is missing (no access, nothing loaded, an error). */
@Composable
fun EmptyState(text: String, modifier: Modifier = Modifier, tone: BannerTone? = null) =
    Text(text, modifier.padding(16.dp), color = toneColor(tone), style = MaterialTheme.typography.bodyLarge)

/** Compiled-form [EmptyState]: `EmptyState(text, null, null, composer, changed, 6)`. */
@JvmName("emptyStateCompiled")
fun EmptyState(text: String, modifier: Modifier?, tone: BannerTone?, composer: Composer, changed: Int, default: Int) =
    composeWith(composer) {
        // Bits 1 and 2 map to modifier and tone. A defaulted tone becomes null, which gives the
        // neutral colour.
        EmptyState(text, if (default.defaulted(1)) Modifier else modifier!!, if (default.defaulted(2)) null else tone)
    }

/** Compiled-form [StatusBanner]: `StatusBanner(text, null, BannerTone.Warning, composer, 384, 2)`. */
@JvmName("statusBannerCompiled")
fun StatusBanner(text: String, modifier: Modifier?, tone: BannerTone?, composer: Composer, changed: Int, default: Int) =
    composeWith(composer) {
        // Unlike EmptyState, a defaulted tone here becomes Warning. A tone that is not flagged as
        // defaulted must be non-null, or !! throws.
        StatusBanner(
            text,
            if (default.defaulted(1)) Modifier else modifier!!,
            if (default.defaulted(2)) BannerTone.Warning else tone!!,
        )
    }

/** A "label: value" line. The members are its compiled-form entry points. */
object InfoRow {
    /**
     * The label column is fixed at 180.dp, so the values of stacked rows line up.
     */
    @Composable
    operator fun invoke(label: String, value: String, modifier: Modifier = Modifier) {
        Row(modifier.fillMaxWidth(), Arrangement.spacedBy(12.dp)) {
            Text(label, Modifier.width(180.dp), color = MaterialTheme.colorScheme.onSurfaceVariant)
            Text(value, fontWeight = FontWeight.Medium)
        }
    }

    /**
     * Bit 2 maps to modifier; label and value are always passed through.
     */
    fun row(label: String, value: String, modifier: Modifier?, composer: Composer, changed: Int, default: Int) =
        composeWith(composer) { InfoRow(label, value, if (default.defaulted(2)) Modifier else modifier!!) }
}
