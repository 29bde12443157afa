// Stand-in: Compose 1.7.3 desktop ImageResources_desktopKt.loadImageBitmap under its shrunk name.
package b.c.f.o;

import androidx.compose.ui.graphics.ImageBitmap;
import androidx.compose.ui.res.ImageResources_desktopKt;
import java.io.InputStream;

public final class b_2 {
    public static ImageBitmap a(InputStream stream) { return ImageResources_desktopKt.loadImageBitmap(stream); }
}
