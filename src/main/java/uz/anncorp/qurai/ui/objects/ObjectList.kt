/*
 * Draws a lazily laid-out list of ObjectRow items. Each item is a clickable block with a name, an
 * optional subtitle and one line of money totals. Selection is not stored here: the caller passes
 * selectedId and updates it from onSelect. The row whose id equals selectedId gets the tint, the ●
 * mark and bold primary text. The show entry point resolves a defaulted modifier and selection,
 * then calls the same composable.
 */
package uz.anncorp.qurai.ui.objects

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.HintText
import uz.anncorp.qurai.ui.composeWith
import uz.anncorp.qurai.ui.defaulted

/** One object of the list, with its money totals already formatted (null = unknown). */
data class ObjectRow(
    val id: Long,
    val name: String,
    val subtitle: String?,
    val rank: Int?,
    val parentId: Long?,
    val smeta: String?,
    val fact: String?,
    val f2: String?,
    val factPercent: String?,
    val f2Percent: String?,
)

/** The object list: a click selects a row; the selected one is tinted and marked with ●. */
object ObjectList {
    /**
     * Rows are drawn in the order given. A child is only indented, so placing it under its parent
     * depends on the order the caller passes.
     */
    @Composable
    operator fun invoke(rows: List<ObjectRow>, onSelect: (ObjectRow) -> Unit, modifier: Modifier = Modifier, selectedId: Long? = null) {
        LazyColumn(modifier.fillMaxWidth()) {
            // items gets no key, so list items are tracked by position.
            items(rows) { row ->
                val selected = row.id == selectedId
                // The background is applied before clickable and padding, so the tint and the
                // click area both cover the whole row, padding included.
                Column(
                    Modifier.fillMaxWidth()
                        .background(if (selected) MaterialTheme.colorScheme.primary.copy(alpha = 0.15f) else Color.Transparent)
                        .clickable { onSelect(row) }
                        // A child object (one with a parent) is indented under its parent.
                        .padding(start = if (row.parentId != null) 28.dp else 12.dp, end = 12.dp, top = 8.dp, bottom = 8.dp),
                ) {
                    Text(
                        (if (selected) "● " else "") + row.name,
                        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface,
                        fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                    )
                    // A blank subtitle is dropped, the same as a null one.
                    row.subtitle?.takeIf { it.isNotBlank() }?.let { HintText(it) }
                    // Each total appears only when it is non-null, and a percentage is appended
                    // only to its own total. For example, fact "500" with factPercent "40" gives
                    // "Fakt: 500 (40%)", and a null factPercent leaves "Fakt: 500".
                    val money = listOfNotNull(
                        row.smeta?.let { "Smeta: $it" },
                        row.fact?.let { "Fakt: $it" + (row.factPercent?.let { p -> " ($p%)" } ?: "") },
                        row.f2?.let { "F-2: $it" + (row.f2Percent?.let { p -> " ($p%)" } ?: "") },
                    )
                    // When all three totals are null, no money line is drawn.
                    if (money.isNotEmpty()) HintText(money.joinToString("   "))
                }
                HorizontalDivider(color = MaterialTheme.colorScheme.surfaceVariant)
            }
        }
    }

    /** Compiled form: `show(rows, onSelect, modifier, selectedId, null, null, composer, 0, 48)`; 4 and 5 are always defaulted. */
    fun show(
        rows: List<ObjectRow>, onSelect: (ObjectRow) -> Unit, modifier: Modifier?, selectedId: Long?, p4: Any?, p5: Any?,
        composer: Composer, changed: Int, default: Int,
    ) = composeWith(composer) {
        // Bit 2 maps to modifier and bit 3 to selectedId. A defaulted selection becomes null, so
        // no row is marked.
        ObjectList(
            rows, onSelect,
            if (default.defaulted(2)) Modifier else modifier!!,
            if (default.defaulted(3)) null else selectedId,
        )
    }
}
