// Stand-in: Compose 1.7.3 desktop Resources_desktopKt.openResource under its shrunk name.
package b.c.f.o;

import androidx.compose.ui.res.Resources_desktopKt;
import java.io.InputStream;

public final class c {
    public static InputStream a(String path) { return Resources_desktopKt.openResource(path); }
}
