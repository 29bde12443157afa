// Stand-in: Compose 1.7.3 runtime (androidx.compose.runtime) under the shrunk names the compiled-form files call.
package b.c.e

import androidx.compose.runtime.Applier
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.RememberObserver
import androidx.compose.runtime.SnapshotMutationPolicy
import androidx.compose.runtime.Updater
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.structuralEqualityPolicy
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

typealias o = androidx.compose.runtime.Composer
typealias Composer = androidx.compose.runtime.Composer
typealias aq<T> = MutableState<T>
typealias g = Applier<*>

fun isTraceInProgress(): Boolean = q.a()

fun traceEventStart(key: Int, dirty1: Int, dirty2: Int, info: String) = q.a(key, dirty1, dirty2, info)

fun traceEventEnd() = q.b()

/** Updater: the node setters of an inlined Layout. */
object bz {
    fun c(composer: Composer): Composer = composer

    fun <V> a(composer: Composer, value: V, block: Any.(V) -> Unit) = Updater<Any>(composer).set(value, block)
}

/** mutableStateOf, also in its `$default` form (mask bit 1: the policy is defaulted). */
object bi {
    fun <T> a(value: T, policy: SnapshotMutationPolicy<T>? = null, mask: Int = 2, marker: Any? = null): MutableState<T> =
        mutableStateOf(value, if (mask and 2 != 0) structuralEqualityPolicy() else policy!!)
}

/** CompositionScopedCoroutineScopeCanceller: the remembered holder of rememberCoroutineScope's scope. */
class C(private val scope: CoroutineScope) : RememberObserver {
    fun a(): CoroutineScope = scope

    override fun onRemembered() {}

    override fun onForgotten() = scope.cancel("Left the composition")

    override fun onAbandoned() = scope.cancel("Left the composition")
}
