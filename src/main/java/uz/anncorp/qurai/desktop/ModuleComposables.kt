/*
 * Holds prebuilt composable lambdas as singleton fields, each built once and reused by every
 * caller. Twelve of them take a RowScope receiver and each draws one fixed Uzbek label. The other
 * two take only a Composer: one shows a keyboard shortcut summary, and the other builds the
 * language and theme pickers. Every lambda follows the same order: skip if Compose reports nothing
 * changed, otherwise start a trace event when tracing is on, emit its content, then end the trace
 * event. The settings lambda reads Localization and AppSettings each time it runs and writes
 * selections back to AppSettings through remembered callbacks.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.text.font.FontWeight
import uz.anncorp.qurai.ui.DropdownSelector

/**
 * Because these are properties of an object, each lambda is created on first access and the same
 * instance is handed out afterwards, so callers never pass a freshly built lambda.
 */
object ModuleComposables {
    /**
     * The changed flags are masked with 0x11, and a result of exactly 16 while composer.skipping
     * is true means the earlier output can be kept, so skipToGroupEnd jumps past the Text. For
     * example, changed = 16 gives 16 and 0x11 = 16 and is skipped, while changed = 17 gives 17 and
     * the label is drawn again.
     */
    public val expandAllLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1009951579, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                // The trace key is the same integer given to composableLambdaInstance, and both
                // traceEventStart and traceEventEnd sit behind the same isTraceInProgress check.
                traceEventStart(-1009951579, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-1.<anonymous> (Modules.kt:140)")
            }

            // The label is a string literal rather than a Localization.text lookup, so it stays in
            // Uzbek whatever language AppSettings holds.
            Text("Hammasini yoyish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Uses the same skip and trace sequence as expandAllLabel with its own key; any change to that
     * pattern has to be repeated in each RowScope field.
     */
    public val collapseLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2012435250, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-2012435250, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-2.<anonymous> (Modules.kt:141)")
            }

            Text("Yig'ish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Another fixed RowScope label; the key passed here is distinct from every other field's key
     * in this object.
     */
    public val addLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-2035620167, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-2035620167, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-3.<anonymous> (Modules.kt:304)")
            }

            Text("Qo'shish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label that, like the others, has no parameters of its own beyond the
     * receiver, composer and change flags.
     */
    public val removeLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-1353727549, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-1353727549, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-4.<anonymous> (Modules.kt:314)")
            }

            Text("Olib tashlash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label; it carries no click handling, so any action belongs to whatever slot
     * it is placed in.
     */
    public val cancelLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(953174286, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(953174286, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-5.<anonymous> (Modules.kt:321)")
            }

            Text("Bekor", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label using the shared skip-then-trace sequence.
     */
    public val writeLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-492869823, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-492869823, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-6.<anonymous> (Modules.kt:335)")
            }

            Text("Yozish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label whose text is the longest of the labels, which matters if it is placed
     * in a narrow row.
     */
    public val markAllReadLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(896253299, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(896253299, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-7.<anonymous> (Modules.kt:603)")
            }

            Text("Hammasini o'qilgan deb belgilash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label, drawn with no font weight set, unlike the settings headings.
     */
    public val saveLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-993672353, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-993672353, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-8.<anonymous> (Modules.kt:652)")
            }

            Text("Saqlash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Has no RowScope receiver, so the skip test masks changed with 3 instead of 0x11. For
     * example, changed = 2 gives 2 and 3 = 2, which skips while the composer is skipping, while
     * changed = 3 gives 3 and the section is rebuilt.
     */
    public val languageAndThemeSettings: Function2<Composer, Int, Unit> = composableLambdaInstance(-591104701, false, { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-591104701, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-9.<anonymous> (Modules.kt:657)")
            }

            // The heading is looked up by key and drawn with FontWeight.Medium so it stands apart
            // from the dropdown beneath it.
            Text(Localization.text("qa2_language", "Til"), null, 0L, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
            // The language list and the current language are read fresh on every run, not
            // remembered, so each rebuild shows whatever Localization and AppSettings return at
            // that moment.
            val languages = Localization.getLanguageCodes()
            val selectedLanguage = AppSettings.getLanguage()

            // Selector callbacks are created once and kept across recompositions
            composer.startReplaceableGroup(-1063532319)
            // rememberedValue returns Composer.Empty only while this slot has never been filled;
            // after the first run the stored lambda comes back unchanged.
            var cachedLanguageLabel = composer.rememberedValue()
            if (cachedLanguageLabel === Composer.Empty) {
                // The lambda calls getLanguageNames on every invocation, so it still sees the
                // current name map even though the lambda itself is cached. A code with no entry
                // is shown as the raw code, so a code "xx" with no name is labelled "xx".
                cachedLanguageLabel = { code: String -> Localization.getLanguageNames()[code] ?: code }
                composer.updateRememberedValue(cachedLanguageLabel)
            }
            // The unchecked cast holds because this slot is only ever filled with the lambda built
            // just above.
            val languageLabel = cachedLanguageLabel as Function1<String, String>
            composer.endReplaceableGroup()

            // Each remembered callback sits in its own replaceable group with a fixed key, so the
            // four cached values keep separate slots and are not swapped with one another.
            composer.startReplaceableGroup(-1063531480)
            var cachedLanguageSelect = composer.rememberedValue()
            if (cachedLanguageSelect === Composer.Empty) {
                // Selecting a language only writes it to AppSettings; nothing in this lambda
                // triggers a rebuild, so the new selection shows up the next time this lambda
                // runs.
                cachedLanguageSelect = { code: String -> AppSettings.setLanguage(code) }
                composer.updateRememberedValue(cachedLanguageSelect)
            }
            val onLanguageSelected = cachedLanguageSelect as Function1<String, Unit>
            composer.endReplaceableGroup()

            // The options, the current value, the label function and the select callback are
            // passed in that order; the theme picker below uses the same call shape.
            DropdownSelector.Dropdown(languages, selectedLanguage, languageLabel, onLanguageSelected, null, composer, 3456, 16)
            // The theme heading goes through Localization.text with an Uzbek fallback, like the
            // language heading.
            Text(Localization.text("qa2_theme", "Mavzu"), null, 0L, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196608, 0, 131038)
            // The theme is a Boolean with true listed before false, so the dark entry comes first,
            // and the current isDark() result is passed as the selected item.
            val themeOptions = listOf(true, false)
            val dark = AppSettings.isDark()

            composer.startReplaceableGroup(-1063525758)
            var cachedThemeLabel = composer.rememberedValue()
            if (cachedThemeLabel === Composer.Empty) {
                // Labels are produced through themeLabel, so the wording for both options is kept
                // in one function.
                cachedThemeLabel = { isDark: Boolean -> themeLabel(isDark) }
                composer.updateRememberedValue(cachedThemeLabel)
            }
            val themeLabelProvider = cachedThemeLabel as Function1<Boolean, String>
            composer.endReplaceableGroup()

            composer.startReplaceableGroup(-1063522904)
            var cachedThemeSelect = composer.rememberedValue()
            if (cachedThemeSelect === Composer.Empty) {
                // Like the language callback, this only stores the choice in AppSettings and
                // leaves any rebuild to other code.
                cachedThemeSelect = { isDark: Boolean -> AppSettings.setDark(isDark) }
                composer.updateRememberedValue(cachedThemeSelect)
            }
            val onThemeSelected = cachedThemeSelect as Function1<Boolean, Unit>
            composer.endReplaceableGroup()

            // The trace event is closed only after both dropdowns are emitted, so it covers the
            // whole section.
            DropdownSelector.Dropdown(themeOptions, dark, themeLabelProvider, onThemeSelected, null, composer, 3462, 16)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label; the shared skip test means an unchanged parent does not redraw it.
     */
    public val clearOfflineCopyLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(-185067887, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(-185067887, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-10.<anonymous> (Modules.kt:669)")
            }

            Text("Oflayn nusxani tozalash", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label drawn with the standard skip and trace handling.
     */
    public val logFolderLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(435117306, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(435117306, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-11.<anonymous> (Modules.kt:670)")
            }

            Text("Jurnal papkasi", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label; its key differs from the neighbouring labels' keys so each lambda
     * keeps its own identity.
     */
    public val uploadedDocumentsLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(300534617, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(300534617, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-12.<anonymous> (Modules.kt:671)")
            }

            Text("Yuklangan hujjatlar", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Draws a medium-weight heading followed by one line listing the shortcuts; it only displays
     * text, and nothing here registers any key handling.
     */
    public val shortcutsHelp: Function2<Composer, Int, Unit> = composableLambdaInstance(355933185, false, { composer: Composer, changed: Int ->
        if ((changed and 3) == 2 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(355933185, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-13.<anonymous> (Modules.kt:675)")
            }

            Text("Tezkor tugmalar", null, 0L, 0L, null, FontWeight.Medium, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 196614, 0, 131038)
            // All shortcuts share one literal string separated by vertical bars, so adding or
            // changing a shortcut means editing this text by hand.
            Text("Ctrl+K: Jarvis paneli   |   Ctrl+1..9: bo'limlar   |   F5: yangilash   |   Ctrl+E: Jarvis ga fokus", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * Fixed RowScope label and the last of the label fields, following the same skip and trace
     * sequence.
     */
    public val exitLabel: Function3<RowScope, Composer, Int, Unit> = composableLambdaInstance(1109376544, false, { _: RowScope, composer: Composer, changed: Int ->
        if ((changed and 0x11) == 16 && composer.skipping) {
            composer.skipToGroupEnd()
        } else {
            if (isTraceInProgress()) {
                traceEventStart(1109376544, changed, -1, "uz.anncorp.qurai.desktop.ComposableSingletons\$ModulesKt.lambda-14.<anonymous> (Modules.kt:678)")
            }

            Text("Chiqish", null, 0L, 0L, null, null, null, 0L, null, null, 0L, 0, false, 0, 0, null, null, composer, 6, 0, 131070)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        }
    })

    /**
     * true maps to the dark key and false to the light key, each with its own Uzbek fallback
     * string.
     */
    private fun themeLabel(dark: Boolean): String =
        if (dark) Localization.text("qa2_theme_dark", "Qorong'i") else Localization.text("qa2_theme_light", "Yorug'")
}
