// Stand-in: Compose 1.7.3 members that the compiled-form files call and that Kotlin source cannot name
// (compiled forms of composables, @PublishedApi internals), under their Compose names; each hands on to
// the real one, through ComposeInternals.java where only Java reaches it.
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composer
import androidx.compose.runtime.RememberObserver
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * composableLambdaInstance, typed as its block: a ComposableLambda implements Function2..Function21
 * yet reports arity 2, so a function-type cast of it would throw.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T : Any> composableLambdaInstance(key: Int, tracked: Boolean, block: T): T =
    androidx.compose.runtime.internal.composableLambdaInstance(key, tracked, block) as T

/** rememberComposableLambda in compiled form, typed as its block like [composableLambdaInstance]. */
@Suppress("UNCHECKED_CAST")
internal fun <T : Any> rememberComposableLambda(key: Int, tracked: Boolean, block: T, composer: Composer, changed: Int): T =
    ComposeInternals.rememberComposableLambda(key, tracked, block, composer, changed) as T

/** The JVM name of material3 Text(String, ...) is mangled, so its compiled form is reached by reflection. */
private val compiledText = Class.forName("androidx.compose.material3.TextKt").methods
    .first { it.name == "Text--4IGK_g" && it.parameterTypes[0] == String::class.java }

/** material3 Text in compiled form; [color] is the packed colour, or a Color that is packed here. */
internal fun Text(
    text: String, modifier: Modifier?, color: Any, fontSize: Long, fontStyle: FontStyle?, fontWeight: FontWeight?,
    fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long,
    overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
    style: TextStyle?, composer: Composer, changed: Int, changed1: Int, default: Int,
) {
    compiledText.invoke(
        null, text, modifier, if (color is Color) color.value.toLong() else color, fontSize, fontStyle, fontWeight, fontFamily,
        letterSpacing, textDecoration, textAlign, lineHeight, overflow, softWrap, maxLines, minLines, onTextLayout, style,
        composer, changed, changed1, default,
    )
}

internal fun Image(
    painter: Painter, contentDescription: String?, modifier: Modifier, alignment: Alignment?, contentScale: ContentScale?,
    alpha: Float, colorFilter: ColorFilter?, composer: Composer, changed: Int, default: Int,
) = ComposeInternals.Image(painter, contentDescription, modifier, alignment, contentScale, alpha, colorFilter, composer, changed, default)

internal fun rowMeasurePolicy(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int): MeasurePolicy =
    ComposeInternals.rowMeasurePolicy(arrangement, alignment, composer, changed)

internal fun columnMeasurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
    ComposeInternals.columnMeasurePolicy(arrangement, alignment, composer, changed)

internal val RowScopeInstance: RowScope = ComposeInternals.ROW_SCOPE_INSTANCE

internal fun createCompositionCoroutineScope(context: CoroutineContext, composer: Composer): CoroutineScope =
    ComposeInternals.createCompositionCoroutineScope(context, composer)

internal fun LaunchedEffect(key1: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer, changed: Int) =
    ComposeInternals.LaunchedEffect(key1, block, composer, changed)

internal fun LaunchedEffect(key1: Any?, key2: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer, changed: Int) =
    ComposeInternals.LaunchedEffect(key1, key2, block, composer, changed)

/** The remembered holder of rememberCoroutineScope's scope, cancelled when it leaves the composition. */
internal class CompositionScopedCoroutineScopeCanceller(val coroutineScope: CoroutineScope) : RememberObserver {
    override fun onRemembered() {}

    override fun onForgotten() = coroutineScope.cancel("Left the composition")

    override fun onAbandoned() = coroutineScope.cancel("Left the composition")
}

internal fun updateChangedFlags(flags: Int): Int = ComposeInternals.updateChangedFlags(flags)

internal fun currentCompositeKeyHash(composer: Composer, changed: Int): Int = ComposeInternals.currentCompositeKeyHash(composer, changed)

internal fun invalidApplier() = ComposeInternals.invalidApplier()

internal fun materializeModifier(composer: Composer, modifier: Modifier): Modifier = ComposeInternals.materializeModifier(composer, modifier)

/** ComposeUiNode's node factory and setters, as an inlined Layout uses them. */
internal object ComposeUiNode {
    val Constructor: () -> Any = ComposeInternals.nodeConstructor()
    val SetModifier: Any.(Any) -> Unit = ComposeInternals.setModifier()
    val SetResolvedCompositionLocals: Any.(Any) -> Unit = ComposeInternals.setResolvedCompositionLocals()
    val SetMeasurePolicy: Any.(Any) -> Unit = ComposeInternals.setMeasurePolicy()
    val SetCompositeKeyHash: Any.(Any) -> Unit = ComposeInternals.setCompositeKeyHash()
}

/** MaterialTheme.colorScheme in compiled form. */
internal fun MaterialTheme.getColorScheme(composer: Composer, changed: Int): ColorScheme = ComposeInternals.getColorScheme(composer, changed)

/** The stability flags the compiler keeps for MaterialTheme. */
internal val MaterialTheme.stable: Int get() = ComposeInternals.materialThemeStable()
