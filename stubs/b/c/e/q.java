// Stand-in: Compose 1.7.3 ComposerKt trace and source-information calls under their shrunk name.
package b.c.e;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

public final class q {
    public static boolean a() { return ComposerKt.isTraceInProgress(); }

    public static void a(int key, int dirty1, int dirty2, String info) { ComposerKt.traceEventStart(key, dirty1, dirty2, info); }

    public static void b() { ComposerKt.traceEventEnd(); }

    public static void a(Composer composer, int key, String info) { ComposerKt.sourceInformationMarkerStart(composer, key, info); }

    public static void a(Composer composer) { ComposerKt.sourceInformationMarkerEnd(composer); }
}
