/*
 * Maps the three ButtonVariant values onto Material's filled, outlined and text buttons behind one
 * AppButton call. It also adds small wrappers that fix the variant or wrap a plain string label.
 * The AppButton object holds the composable invoke plus entry points that take a Composer and a
 * default bitmask. The button entry points all go through one private helper that swaps defaulted
 * positions for the invoke defaults, and textField does the same for AppTextField. Secondary is
 * the variant used when none is given.
 */
package uz.anncorp.qurai.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import uz.anncorp.qurai.ui.composeWith
import uz.anncorp.qurai.ui.defaulted

/** Primary = filled, Secondary = outlined, Tertiary = text only. */
enum class ButtonVariant { Primary, Secondary, Tertiary }

/**
 * The app button. Source form: `AppButton(onClick, modifier, enabled, variant) { content }`.
 * The other members are the compiled-form entry points the desktop files call.
 */
object AppButton {
    /**
     * Each variant forwards onClick, modifier, enabled and content unchanged; only the Material
     * button type differs. The when is an expression over the enum, so adding a variant requires a
     * new branch here.
     */
    @Composable
    operator fun invoke(
        onClick: () -> Unit,
        modifier: Modifier = Modifier,
        enabled: Boolean = true,
        variant: ButtonVariant = ButtonVariant.Secondary,
        content: @Composable RowScope.() -> Unit,
    ) = when (variant) {
        ButtonVariant.Primary -> Button(onClick, modifier, enabled, content = content)
        ButtonVariant.Secondary -> OutlinedButton(onClick, modifier, enabled, content = content)
        ButtonVariant.Tertiary -> TextButton(onClick, modifier, enabled, content = content)
    }

    /** Compiled-form hint line: `AppButton.hint(text, null, composer, 6, 2)`. */
    fun hint(text: String, modifier: Modifier?, composer: Composer, changed: Int, default: Int) =
        composeWith(composer) { HintText(text, if (default.defaulted(1)) Modifier else modifier!!) }

    /**
     * Passes Secondary, the same variant as secondaryButton below, so both draw the outlined
     * button.
     */
    fun button(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, label: (RowScope, Composer, Int) -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = compiled(ButtonVariant.Secondary, onClick, modifier, enabled, label, composer, default)

    fun primaryButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, label: (RowScope, Composer, Int) -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = compiled(ButtonVariant.Primary, onClick, modifier, enabled, label, composer, default)

    fun secondaryButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, label: (RowScope, Composer, Int) -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = compiled(ButtonVariant.Secondary, onClick, modifier, enabled, label, composer, default)

    fun textButton(
        onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, label: (RowScope, Composer, Int) -> Unit,
        composer: Composer, changed: Int, default: Int,
    ) = compiled(ButtonVariant.Tertiary, onClick, modifier, enabled, label, composer, default)

    /**
     * Bit 1 maps to modifier, and bit 2 to enabled, which falls back to true. A modifier that is
     * not flagged as defaulted must be non-null, or !! throws. The label lambda gets the Material
     * button's RowScope and currentComposer, with 0 as its changed value.
     */
    private fun compiled(
        variant: ButtonVariant, onClick: () -> Unit, modifier: Modifier?, enabled: Boolean,
        label: (RowScope, Composer, Int) -> Unit, composer: Composer, default: Int,
    ) = composeWith(composer) {
        AppButton(
            onClick,
            if (default.defaulted(1)) Modifier else modifier!!,
            if (default.defaulted(2)) true else enabled,
            variant,
        ) { label(this, currentComposer, 0) }
    }

    /**
     * Compiled-form text field (17 parameters): 0 value, 1 onValueChange, 2 modifier, 3 label,
     * 7 singleLine, 13 minLines. The other positions are left to their defaults at every call site.
     */
    fun textField(
        value: String, onValueChange: (String) -> Unit, modifier: Modifier?, label: String?,
        p4: Any?, p5: Any?, p6: Any?, singleLine: Boolean, p8: Boolean, p9: Any?, p10: Any?, p11: Any?, p12: Any?,
        minLines: Int, p14: Any?, p15: Boolean, p16: Int,
        composer: Composer, changed: Int, changed1: Int, default: Int,
    ) = composeWith(composer) {
        // Only positions 2, 3, 7 and 13 are read. A defaulted singleLine becomes false, because &&
        // stops before reading the argument, and a defaulted minLines becomes 1. These match
        // AppTextField's own defaults. Placeholder, enabled and the keyboard settings keep
        // AppTextField's defaults.
        AppTextField(
            value, onValueChange,
            modifier = if (default.defaulted(2)) Modifier else modifier!!,
            label = if (default.defaulted(3)) null else label,
            singleLine = !default.defaulted(7) && singleLine,
            minLines = if (default.defaulted(13)) 1 else minLines,
        )
    }
}

/**
 * A convenience for a text-only button. Its parameters put text before onClick and variant before
 * enabled, unlike AppButton, so positional calls do not carry over.
 */
@Composable
fun QuraiButton(
    text: String,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    variant: ButtonVariant = ButtonVariant.Secondary,
    enabled: Boolean = true,
) = AppButton(onClick, modifier, enabled, variant) { Text(text) }

/**
 * Fixes the Primary variant and keeps the default modifier.
 */
@Composable
fun PrimaryButton(onClick: () -> Unit, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) =
    AppButton(onClick, enabled = enabled, variant = ButtonVariant.Primary, content = content)

/**
 * Relies on AppButton's default variant, Secondary.
 */
@Composable
fun SecondaryButton(onClick: () -> Unit, enabled: Boolean = true, content: @Composable RowScope.() -> Unit) =
    AppButton(onClick, enabled = enabled, content = content)
