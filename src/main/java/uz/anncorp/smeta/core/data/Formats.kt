package uz.anncorp.smeta.core.data

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.time.LocalDate
import java.time.format.DateTimeFormatter

private fun decimalFormat(pattern: String) = DecimalFormat(pattern, DecimalFormatSymbols().apply {
    groupingSeparator = ' '
    decimalSeparator = ','
})

/** Money: "1 234 567" or, with decimals, "1 234 567,50". */
object AmountFormat {
    fun format(amount: Double, decimals: Int = 0): String =
        decimalFormat(if (decimals > 0) "#,##0." + "0".repeat(decimals) else "#,##0").format(amount)
}

object NumberFormats {
    /** Quantities with up to 3 decimals; null gives a dash. [parseDecimal] reads the text back. */
    fun formatQuantity(value: Double?): String = if (value == null) "—" else decimalFormat("#,##0.###").format(value)
}

object TextFormats {
    private val dateFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    fun formatDate(date: LocalDate?): String = date?.format(dateFormat) ?: ""
}

/** Table text for any cell value: null is a dash, numbers keep up to 2 decimals, dates are dd.MM.yyyy. */
fun formatValue(value: Any?): String = when (value) {
    null -> "—"
    is Double, is Float -> decimalFormat("#,##0.##").format(value)
    is LocalDate -> TextFormats.formatDate(value)
    else -> value.toString()
}

/** One decimal place, e.g. a percentage 45.25 -> "45,3". */
fun Double.decimal(): String = decimalFormat("0.0").format(this)

/** A number typed by the user: spaces are ignored and a comma counts as the decimal point. */
fun parseDecimal(text: String): Double? = text.filterNot { it.isWhitespace() }.replace(',', '.').toDoubleOrNull()

private val unitLabels = mapOf("m3" to "m³", "m2" to "m²", "t" to "tonna", "sht" to "dona", "l" to "litr", "pm" to "p.m")

/** The shown name of a unit code; unknown codes are shown as they are. */
fun unitLabel(unit: String): String = unitLabels[unit.lowercase()] ?: unit

/** True when every word of [query] occurs in [text], ignoring case. */
fun matchesSearch(text: String, query: String): Boolean =
    query.trim().split(Regex("\\s+")).all { text.contains(it, ignoreCase = true) }
