package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.AktCaption
import uz.anncorp.qurai.ui.components.AktColumn
import uz.anncorp.qurai.ui.components.AktDataTable
import uz.anncorp.qurai.ui.components.AktTextField
import uz.anncorp.qurai.ui.components.LoadingShimmer
import uz.anncorp.smeta.core.data.parsePayload
import uz.anncorp.smeta.domain.stock.OmborFilter
import uz.anncorp.smeta.domain.stock.OmborRow
import uz.anncorp.smeta.domain.stock.filterOmborRows
import uz.anncorp.smeta.domain.stock.parseOmborRows

/**
 * Obyektlar bo'yicha ombordagi material qoldiqlari jadvali, material nomi bo'yicha qidiruv bilan.
 */
@Composable
private fun OmborObjects(app: AppContext) {
    val businessId = app.business.id
    // Javob kesh orqali olinadi, kalit biznes id bo'yicha.
    val state = rememberFresh2(businessId, app.reloadKey) {
        app.cache.getOrFetch(
            "ombor:$businessId",
            { app.api.omborObjects(businessId) },
            { element -> parsePayload(element)?.let { parseOmborRows(it.items) } },
        )
    }
    var search by remember { mutableStateOf("") }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        AktTextField(
            search,
            { search = it },
            Modifier.width(360.dp),
            "Material qidirish",
            singleLine = true,
        )
        // While nothing has loaded, only the shimmer shows. return@Column leaves just this Column
        // block, so the search field above stays usable during loading.
        if (state == null) {
            LoadingShimmer()
            return@Column
        }
        ResourceStatusBanner(state)
        // Objects get their names by matching objectId to estimate ids. An object with no matching
        // estimate shows its raw id, but its sort key is empty, so all such rows sort together.
        val names = app.estimates.associate { it.id to it.name }
        // A state without data gives an empty table instead of failing. The search is applied
        // again on each recomposition.
        val rows = filterOmborRows(resourceData(state) ?: emptyList(), OmborFilter.All, search)
        // This counts the rows left after filtering, not every loaded row.
        AktCaption("${rows.size} ta qator")

        AktDataTable(
            rows,
            listOf<AktColumn<OmborRow>>(
                AktColumn(
                    "Obyekt",
                    300.dp,
                    sortKey = { names[it.objectId].orEmpty() },
                    text = { names[it.objectId] ?: it.objectId.toString() },
                ),
                AktColumn(
                    "Material",
                    420.dp,
                    sortKey = { it.material },
                    text = { it.material },
                ),
                AktColumn(
                    "Qoldiq",
                    130.dp,
                    alignEnd = true,
                    sortKey = { it.balance },
                    text = { it.balance.fmtSum() },
                ),
                AktColumn(
                    "Oxirgi",
                    110.dp,
                    sortKey = { it.lastDate },
                    text = { it.lastDate?.toString().orEmpty() },
                ),
            ),
        )
    }
}
