package uz.anncorp.qurai.desktop

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * Language and theme chosen in Settings. Both are snapshot state, so every composable that read
 * them (the theme, the labels) recomposes after a change.
 */
object AppSettings {
    private var chosenLanguage by mutableStateOf("uz")
    private var darkTheme by mutableStateOf(true)

    fun getLanguage(): String = chosenLanguage

    fun setLanguage(code: String) {
        chosenLanguage = code
    }

    fun isDark(): Boolean = darkTheme

    fun setDark(value: Boolean) {
        darkTheme = value
    }
}

/** The few UI texts that follow the chosen language; anything not listed keeps its Uzbek fallback. */
object Localization {
    private val names = linkedMapOf("uz" to "O'zbekcha", "ru" to "Русский")
    private val texts = mapOf(
        "ru" to mapOf(
            "qa2_language" to "Язык",
            "qa2_theme" to "Тема",
            "qa2_theme_dark" to "Тёмная",
            "qa2_theme_light" to "Светлая",
        ),
    )

    fun getLanguageCodes(): List<String> = names.keys.toList()

    fun getLanguageNames(): Map<String, String> = names

    fun text(key: String, fallback: String): String = texts[AppSettings.getLanguage()]?.get(key) ?: fallback
}
