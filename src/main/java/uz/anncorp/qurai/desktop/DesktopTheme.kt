package uz.anncorp.qurai.desktop

import androidx.compose.ui.graphics.Color
import uz.anncorp.qurai.ui.theme.QuraiColors

/** The window palette, dark or light as Settings says; read in composition, so the switch recolours the window. */
class DesktopTheme private constructor() {
    fun colors(): QuraiColors = if (AppSettings.isDark()) QuraiColors.Dark else QuraiColors.Light

    companion object {
        val instance = DesktopTheme()
    }
}

/** The main screen's colours, from the same palette. */
object Pal {
    val bg: Color get() = DesktopTheme.instance.colors().background
    val windowAlt: Color get() = DesktopTheme.instance.colors().surfaceVariant
}
