// Stand-in: Compose 1.7.3 ComposedModifierKt.materializeModifier under its shrunk name.
package b.c.f;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;

public final class j {
    public static Modifier a(Composer composer, Modifier modifier) { return ComposedModifierKt.materializeModifier(composer, modifier); }
}
