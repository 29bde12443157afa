// Stand-in: Compose 1.7.3 ComposablesKt (currentCompositeKeyHash, invalidApplier) under its shrunk name.
package b.c.e;

import androidx.compose.runtime.ComposablesKt;
import androidx.compose.runtime.Composer;

public final class l {
    public static int c(Composer composer, int changed) { return ComposablesKt.getCurrentCompositeKeyHash(composer, changed); }

    public static void a() { ComposablesKt.invalidApplier(); }
}
