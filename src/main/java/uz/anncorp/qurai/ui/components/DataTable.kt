package uz.anncorp.qurai.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/** One table column: [format] gives the cell text; a column with a [sortKey] sorts on a header click. */
class TableColumn<T>(
    val title: String,
    val width: Dp,
    val isNumeric: Boolean = false,
    val sortKey: ((T) -> Comparable<*>?)? = null,
    val format: (T) -> String,
)

/**
 * A table that scrolls both ways. Clicking a sortable header sorts by it; clicking it again
 * reverses the order. The rows sit in a LazyColumn, so the table needs a bounded height.
 */
@Composable
fun <T> DataTable(rows: List<T>, columns: List<TableColumn<T>>, modifier: Modifier = Modifier, key: ((T) -> Any)? = null) {
    var sortColumn by remember { mutableStateOf(-1) }
    var ascending by remember { mutableStateOf(true) }
    val sortKey = columns.getOrNull(sortColumn)?.sortKey
    val shown = if (sortKey == null) rows else {
        val sorted = rows.sortedWith { a, b -> compareValues(sortKey(a), sortKey(b)) }
        if (ascending) sorted else sorted.reversed()
    }
    val width = columns.fold(0.dp) { sum, column -> sum + column.width }
    Column(modifier.horizontalScroll(rememberScrollState())) {
        Row(Modifier.width(width).background(MaterialTheme.colorScheme.surfaceVariant)) {
            columns.forEachIndexed { index, column ->
                val mark = if (index != sortColumn) "" else if (ascending) " ▲" else " ▼"
                val click = if (column.sortKey == null) Modifier else Modifier.clickable {
                    ascending = index != sortColumn || !ascending
                    sortColumn = index
                }
                Cell(column.title + mark, column, click, FontWeight.SemiBold)
            }
        }
        LazyColumn(Modifier.width(width)) {
            items(shown, key) { row ->
                Row { columns.forEach { Cell(it.format(row), it) } }
                HorizontalDivider(color = MaterialTheme.colorScheme.surfaceVariant)
            }
        }
    }
}

@Composable
private fun <T> Cell(text: String, column: TableColumn<T>, modifier: Modifier = Modifier, weight: FontWeight? = null) =
    Text(
        text,
        modifier.width(column.width).padding(horizontal = 8.dp, vertical = 6.dp),
        fontWeight = weight,
        // Small enough that the widths callers give (150.dp for a sum, 110.dp for a date) hold their values whole.
        style = MaterialTheme.typography.bodySmall,
        textAlign = if (column.isNumeric) TextAlign.End else TextAlign.Start,
        maxLines = 1,
        overflow = TextOverflow.Ellipsis,
    )
