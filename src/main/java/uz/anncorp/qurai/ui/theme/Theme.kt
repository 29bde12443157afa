/*
 * Defines the two fixed palettes and wires the chosen one into both Material and a
 * CompositionLocal. QuraiKmpTheme copies the palette onto a Material colour scheme and provides it
 * through LocalQuraiColors. Components then read most colours from MaterialTheme and the extra
 * warning colour from QuraiTheme.colors. Anything outside QuraiKmpTheme reads the Light palette,
 * which is the local's default.
 */
package uz.anncorp.qurai.ui.theme

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

/** The app palette; the caller picks [Light] or [Dark] (Settings: AppSettings.isDark()). */
data class QuraiColors(
    val isDark: Boolean,
    val primary: Color,
    val onPrimary: Color,
    val background: Color,
    val surface: Color,
    val surfaceVariant: Color,
    val onSurface: Color,
    val onSurfaceVariant: Color,
    val outline: Color,
    val error: Color,
    val warning: Color,
) {
    /**
     * Each palette's isDark picks the Material base scheme that QuraiKmpTheme starts from. The
     * fields the copy does not override therefore come from the matching light or dark base.
     */
    companion object {
        val Light = QuraiColors(
            isDark = false,
            primary = Color(0xFF1E5AA8),
            onPrimary = Color.White,
            background = Color(0xFFF4F5F7),
            surface = Color.White,
            surfaceVariant = Color(0xFFE6E9EF),
            onSurface = Color(0xFF1B1F24),
            onSurfaceVariant = Color(0xFF4A5260),
            outline = Color(0xFF8A93A3),
            error = Color(0xFFB3261E),
            warning = Color(0xFF8A5A00),
        )
        val Dark = QuraiColors(
            isDark = true,
            primary = Color(0xFF8AB4F8),
            onPrimary = Color(0xFF0B2A55),
            background = Color(0xFF16181C),
            surface = Color(0xFF1F2228),
            surfaceVariant = Color(0xFF2C3038),
            onSurface = Color(0xFFE6E8EC),
            onSurfaceVariant = Color(0xFFB4BAC5),
            outline = Color(0xFF6B7280),
            error = Color(0xFFF2B8B5),
            warning = Color(0xFFF0C36A),
        )
    }
}

class QuraiTypography(val title: TextStyle)

/**
 * This is a static local, so providing a different palette recomposes everything under the
 * provider, not only the readers. Light is used wherever no provider is present.
 */
private val LocalQuraiColors = staticCompositionLocalOf { QuraiColors.Light }

object QuraiTheme {
    val colors: QuraiColors
        /**
         * The getter only reads the composition local, which is why it can be ReadOnlyComposable.
         */
        @Composable @ReadOnlyComposable get() = LocalQuraiColors.current
    val typography: QuraiTypography
        /**
         * A new QuraiTypography is built on every read, from the current Material headlineMedium
         * made bold.
         */
        @Composable @ReadOnlyComposable get() =
            QuraiTypography(title = MaterialTheme.typography.headlineMedium.copy(fontWeight = FontWeight.Bold))
}

/** MaterialTheme over [colors], with the window filled in the background colour. */
@Composable
fun QuraiKmpTheme(colors: QuraiColors, content: @Composable () -> Unit) {
    // Material fields not set here keep the base scheme's defaults. secondary, surfaceContainer
    // and surfaceContainerHighest reuse primary, surface and surfaceVariant, and onBackground
    // reuses onSurface.
    val scheme = (if (colors.isDark) darkColorScheme() else lightColorScheme()).copy(
        primary = colors.primary, onPrimary = colors.onPrimary, secondary = colors.primary,
        background = colors.background, onBackground = colors.onSurface, surface = colors.surface,
        onSurface = colors.onSurface, surfaceVariant = colors.surfaceVariant,
        onSurfaceVariant = colors.onSurfaceVariant, surfaceContainer = colors.surface,
        surfaceContainerHighest = colors.surfaceVariant, outline = colors.outline, error = colors.error,
    )
    // The palette is provided outside MaterialTheme, so the content sees both.
    CompositionLocalProvider(LocalQuraiColors provides colors) {
        MaterialTheme(colorScheme = scheme) {
            // The filled Surface paints the whole window in the background colour and makes
            // onSurface the default content colour for everything below it.
            Surface(Modifier.fillMaxSize(), color = colors.background, contentColor = colors.onSurface, content = content)
        }
    }
}
