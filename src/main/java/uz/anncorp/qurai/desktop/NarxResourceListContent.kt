/*
 * Renders the resource-list part of a price screen from an optional load result and two state
 * holders owned by the caller. While the result is null it shows only a loading indicator.
 * Otherwise it draws a banner, a search field and a toggle that write into query and riskOnly,
 * filters the loaded price lines by those values and passes them to a sortable table. Because both
 * holders are Compose MutableState, each keystroke or toggle recomposes this function and
 * recomputes the filter.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.DataTable
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.HintText
import uz.anncorp.qurai.ui.components.TableColumn
import uz.anncorp.smeta.feature.common.PriceLine
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.unitLabel
import java.util.Locale

/**
 * Resource list content of NarxScreen: a search field, a risk-only toggle
 * and the table of the resources that pass both filters.
 */
@Composable
internal fun ColumnScope.NarxResourceListContent(
    resources: ApiResult<List<PriceLine>>?,
    query: MutableState<String>,
    riskOnly: MutableState<Boolean>,
) {
    // Null means nothing has loaded yet, so only the indicator is drawn and no filter or table is
    // built.
    if (resources == null) {
        LoadingIndicator()
        // The early return keeps the banner, controls and table off screen until a result exists.
        return
    }
    Banner(resources, currentComposer, 0)
    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        // Each edit is written straight back into query, so the filter below sees the new text on
        // the next recomposition.
        AppTextField(
            query.value,
            { query.value = it },
            Modifier.width(360.dp),
            "Resurs qidirish",
            singleLine = true
        )
        // Flipping riskOnly both relabels this button and narrows the table to rows whose risky
        // flag is set.
        AppButton(onClick = { riskOnly.value = !riskOnly.value }) {
            Text(if (riskOnly.value) "✓ farq>5%" else "farq>5%")
        }
    }
    // Name must contain the query (case-insensitive); with the toggle on, only risky rows remain.
    val filtered = (resources.dataOrNull() ?: emptyList()).filter {
        (query.value.isBlank() || it.name.contains(query.value, ignoreCase = true)) &&
            (!riskOnly.value || it.risky)
    }
    // The count covers only the filtered rows. When dataOrNull() yields null, the list is empty
    // and this reads 0.
    HintText("${filtered.size} ta resurs")
    // Sort keys are kept apart from display text. Names sort lowercased with Locale.ROOT, so
    // "beton" and "Beton" sort together. Amount columns sort by their raw values, not by the
    // strings formatAmount2 produces. weight(1f) gives the table the column's remaining height.
    DataTable(
        filtered,
        listOf(
            TableColumn("Resurs", 400.dp, sortKey = { it.name.lowercase(Locale.ROOT) }, format = { it.name }),
            TableColumn("Birlik", 70.dp, sortKey = { it.unit }, format = { unitLabel(it.unit) }),
            TableColumn("Turi", 90.dp, sortKey = { it.type }, format = { it.type ?: "" }),
            TableColumn("Obyekt", 70.dp, true, sortKey = { it.objects }, format = { it.objects.toString() }),
            TableColumn("Smeta min", 120.dp, true, sortKey = { it.smetaMin }, format = { formatAmount2(it.smetaMin) }),
            TableColumn("Smeta max", 120.dp, true, sortKey = { it.smetaMax }, format = { formatAmount2(it.smetaMax) }),
            TableColumn("Belgilangan", 120.dp, true, sortKey = { it.assigned }, format = { formatAmount2(it.assigned) }),
            TableColumn("Natija (max)", 130.dp, true, sortKey = { it.resultMax }, format = { formatAmount2(it.resultMax) }),
            TableColumn("Manba", 100.dp, sortKey = { it.source }, format = { it.source ?: "" }),
            TableColumn("Xavf", 60.dp, sortKey = { it.risky }, format = { if (it.risky) "farq>5%" else "" })
        ),
        Modifier.weight(1f)
    )
}
