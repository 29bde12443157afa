// Stand-in: Compose 1.7.3 material3 (Text, MaterialTheme) under the shrunk names the compiled-form files call.
package b.c.d

import androidx.compose.material3.ColorScheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight

/** material3 TextKt: Text in compiled form and in source form. */
object al {
    /** The JVM name of Text(String, ...) is mangled, so the compiled form is reached by reflection. */
    private val compiled = Class.forName("androidx.compose.material3.TextKt").methods
        .first { it.name == "Text--4IGK_g" && it.parameterTypes[0] == String::class.java }

    /**
     * The 21 arguments of the compiled form: text, modifier, color, ..., style, composer,
     * changed, changed1, default. A colour taken from [J] arrives as a Color and goes on packed.
     */
    fun a(vararg args: Any?) {
        compiled.invoke(null, *Array(args.size) { i -> args[i].let { if (it is Color) it.value.toLong() else it } })
    }

    @Composable
    fun a(text: String, color: Color = Color.Unspecified, fontWeight: FontWeight? = null) =
        Text(text, color = color, fontWeight = fontWeight)
}

fun Text(vararg args: Any?) = al.a(*args)

/** MaterialTheme: `a` the instance, `b` its stability flags; `a()` the colour scheme in source form. */
object J {
    val a = Theme
    val b = MaterialTheme::class.java.getField("\$stable").getInt(null)

    @Composable
    fun a() = Colors(MaterialTheme.colorScheme)

    object Theme {
        private val colorScheme = MaterialTheme::class.java.getMethod("getColorScheme", Composer::class.java, Int::class.java)

        fun a(composer: Composer, changed: Int) = Colors(colorScheme.invoke(MaterialTheme, composer, changed) as ColorScheme)
    }

    class Colors(private val scheme: ColorScheme) {
        fun w(): Color = scheme.error

        fun s(): Color = scheme.onSurfaceVariant
    }
}
