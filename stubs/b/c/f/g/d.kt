// Stand-in: Compose 1.7.3 BitmapPainter under its shrunk name.
package b.c.f.g

import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter

object d {
    fun a(image: ImageBitmap): Painter = BitmapPainter(image)
}
