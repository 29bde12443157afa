// Stand-in: Compose 1.7.3 ComposeUiNode.Companion (node factory and setters) under its shrunk name.
package b.c.f.m;

import androidx.compose.ui.node.ComposeUiNode;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class h {
    public static final class Companion {
        public static Function0<Object> a() { return (Function0) ComposeUiNode.Companion.getConstructor(); }

        public static Function2<Object, Object, Unit> c() { return (Function2) ComposeUiNode.Companion.getSetModifier(); }

        public static Function2<Object, Object, Unit> d() { return (Function2) ComposeUiNode.Companion.getSetResolvedCompositionLocals(); }

        public static Function2<Object, Object, Unit> e() { return (Function2) ComposeUiNode.Companion.getSetMeasurePolicy(); }

        public static Function2<Object, Object, Unit> f() { return (Function2) ComposeUiNode.Companion.getSetCompositeKeyHash(); }
    }
}
