// Stand-in: Compose 1.7.3 members that only Java can call (compiled forms of composables, @PublishedApi internals);
// CompiledForms.kt hands the compiled-form files on to them under their Compose names.
package uz.anncorp.qurai.desktop;

import androidx.compose.foundation.ImageKt;
import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.foundation.layout.ColumnKt;
import androidx.compose.foundation.layout.RowKt;
import androidx.compose.foundation.layout.RowScope;
import androidx.compose.foundation.layout.RowScopeInstance;
import androidx.compose.material3.ColorScheme;
import androidx.compose.material3.MaterialTheme;
import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.EffectsKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.internal.ComposableLambdaKt;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.ColorFilter;
import androidx.compose.ui.graphics.painter.Painter;
import androidx.compose.ui.layout.ContentScale;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.node.ComposeUiNode;
import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

@SuppressWarnings({"unchecked", "rawtypes"})
final class ComposeInternals {
    static final RowScope ROW_SCOPE_INSTANCE = RowScopeInstance.INSTANCE;

    static void Image(Painter painter, String contentDescription, Modifier modifier, Alignment alignment, ContentScale contentScale,
                      float alpha, ColorFilter colorFilter, Composer composer, int changed, int defaults) {
        ImageKt.Image(painter, contentDescription, modifier, alignment, contentScale, alpha, colorFilter, composer, changed, defaults);
    }

    static MeasurePolicy rowMeasurePolicy(Arrangement.Horizontal arrangement, Alignment.Vertical alignment, Composer composer, int changed) {
        return RowKt.rowMeasurePolicy(arrangement, alignment, composer, changed);
    }

    static MeasurePolicy columnMeasurePolicy(Arrangement.Vertical arrangement, Alignment.Horizontal alignment, Composer composer, int changed) {
        return ColumnKt.columnMeasurePolicy(arrangement, alignment, composer, changed);
    }

    static Object rememberComposableLambda(int key, boolean tracked, Object block, Composer composer, int changed) {
        return ComposableLambdaKt.rememberComposableLambda(key, tracked, block, composer, changed);
    }

    static CoroutineScope createCompositionCoroutineScope(CoroutineContext context, Composer composer) {
        return EffectsKt.createCompositionCoroutineScope(context, composer);
    }

    static void LaunchedEffect(Object key1, Object block, Composer composer, int changed) {
        EffectsKt.LaunchedEffect(key1, (Function2) block, composer, changed);
    }

    static void LaunchedEffect(Object key1, Object key2, Object block, Composer composer, int changed) {
        EffectsKt.LaunchedEffect(key1, key2, (Function2) block, composer, changed);
    }

    static int updateChangedFlags(int flags) { return RecomposeScopeImplKt.updateChangedFlags(flags); }

    static int currentCompositeKeyHash(Composer composer, int changed) { return ComposablesKt.getCurrentCompositeKeyHash(composer, changed); }

    static void invalidApplier() { ComposablesKt.invalidApplier(); }

    static Modifier materializeModifier(Composer composer, Modifier modifier) { return ComposedModifierKt.materializeModifier(composer, modifier); }

    static Function0<Object> nodeConstructor() { return (Function0) ComposeUiNode.Companion.getConstructor(); }

    static Function2<Object, Object, kotlin.Unit> setModifier() { return (Function2) ComposeUiNode.Companion.getSetModifier(); }

    static Function2<Object, Object, kotlin.Unit> setResolvedCompositionLocals() { return (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals(); }

    static Function2<Object, Object, kotlin.Unit> setMeasurePolicy() { return (Function2) ComposeUiNode.Companion.getSetMeasurePolicy(); }

    static Function2<Object, Object, kotlin.Unit> setCompositeKeyHash() { return (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash(); }

    static ColorScheme getColorScheme(Composer composer, int changed) { return MaterialTheme.INSTANCE.getColorScheme(composer, changed); }

    static int materialThemeStable() { return MaterialTheme.$stable; }
}
