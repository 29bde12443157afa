// Stand-in: Compose 1.7.3 EffectsKt (composition coroutine scope, LaunchedEffect in compiled form) under its shrunk name.
package b.c.e;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class Q {
    public static CoroutineScope a(CoroutineContext context, Composer composer) {
        return EffectsKt.createCompositionCoroutineScope(context, composer);
    }

    public static void a(Object key1, Object block, Composer composer, int changed) {
        EffectsKt.LaunchedEffect(key1, (Function2) block, composer, changed);
    }

    public static void a(Object key1, Object key2, Object block, Composer composer, int changed) {
        EffectsKt.LaunchedEffect(key1, key2, (Function2) block, composer, changed);
    }
}
