// Stand-in: Compose 1.7.3 ComposableLambdaKt factories under the shrunk names the compiled-form files call.
package b.c.e.d

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** composableLambdaInstance (3 arguments) and rememberComposableLambda (with the composer). */
object c {
    fun a(key: Int, tracked: Boolean, block: Any): Any = composableLambdaInstance(key, tracked, block)

    fun a(key: Int, tracked: Boolean, block: Any, composer: Composer, changed: Int): Any =
        arity(composableLambda(composer, key, tracked, block), block)
}

fun composableLambdaInstance(key: Int, tracked: Boolean, block: Any): Any =
    arity(androidx.compose.runtime.internal.composableLambdaInstance(key, tracked, block), block)

/**
 * A ComposableLambda implements Function2..Function21 yet reports arity 2, so the callers'
 * `as Function3<...>` casts throw; a 3-argument block gets a Function3 view of the same lambda,
 * one per lambda while it is in use.
 */
private val views = WeakHashMap<ComposableLambda, WeakReference<Any>>()

private fun arity(lambda: ComposableLambda, block: Any): Any {
    if (block !is Function3<*, *, *, *>) return lambda
    synchronized(views) {
        views[lambda]?.get()?.let { return it }
        return Arity3(lambda).also { views[lambda] = WeakReference(it) }
    }
}

private class Arity3(private val lambda: ComposableLambda) : (Any?, Composer, Int) -> Any? {
    override fun invoke(p1: Any?, composer: Composer, changed: Int): Any? = lambda(p1, composer, changed)
}
