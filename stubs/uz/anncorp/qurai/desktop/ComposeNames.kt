// Stand-in: Compose 1.7.3 members under the shrunk names the compiled-form files call on real Compose types.
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Applier
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.ScopeUpdateScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType

// Composer, by the letter each member got (one sequence per parameter list).
internal fun Composer.a(): Applier<*> = applier
internal fun Composer.a(value: Any?) = updateRememberedValue(value)
internal fun <T> Composer.a(factory: () -> T) = createNode(factory)
internal fun Composer.a(value: Long): Boolean = changed(value)
internal fun <V, T> Composer.a(value: V, block: T.(V) -> Unit) = apply(value, block)
internal fun Composer.b(): Boolean = inserting
internal fun Composer.b(key: Int) = startReplaceGroup(key)
internal fun Composer.b(value: Any?): Boolean = changed(value)
internal fun Composer.c(): Boolean = skipping
internal fun Composer.c(key: Int): Composer = startRestartGroup(key)
internal fun Composer.c(value: Any?): Boolean = changedInstance(value)
internal fun Composer.d(value: Int): Boolean = changed(value)
internal fun Composer.h() = endReplaceGroup()
internal fun Composer.l(): ScopeUpdateScope? = endRestartGroup()
internal fun Composer.n() = skipToGroupEnd()
internal fun Composer.o() = startReusableNode()
internal fun Composer.p() = useNode()
internal fun Composer.q() = endNode()
internal fun Composer.s(): Any? = rememberedValue()
internal fun Composer.t(): CompositionLocalMap = currentCompositionLocalMap

// `o.Companion` / `m_2.Companion`: K2 reads the typealias itself as the companion, so `.Companion` is one more step.
internal val Composer.Companion.Companion get() = this
internal fun Composer.Companion.a(): Any = Composer.Empty
internal val Modifier.Companion.Companion get() = this

internal fun ScopeUpdateScope.a(block: (Composer, Int) -> Unit) = updateScope(block)

@Suppress("UNCHECKED_CAST")
internal fun <T> MutableState<T>.a(value: T?) { this.value = value as T }
internal fun <T> MutableState<T>.b(): T = value

/** weight(fraction) of a Column child. */
internal fun ColumnScope.a(modifier: Modifier, weight: Float): Modifier = modifier.weight(weight)

internal fun Key.Companion.l() = Key.E
internal fun Key.Companion.m() = Key.K
internal fun Key.Companion.D() = Key.F5
internal fun KeyEventType.Companion.c() = KeyEventType.KeyDown
