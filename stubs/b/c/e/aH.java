// Stand-in: Compose 1.7.3 RecomposeScopeImplKt.updateChangedFlags under its shrunk name.
package b.c.e;

import androidx.compose.runtime.RecomposeScopeImplKt;

public final class aH {
    public static int a(int flags) { return RecomposeScopeImplKt.updateChangedFlags(flags); }
}
