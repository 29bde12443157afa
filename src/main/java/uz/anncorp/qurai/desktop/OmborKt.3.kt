package uz.anncorp.qurai.desktop

import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import java.time.LocalDate
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.DataTable
import uz.anncorp.qurai.ui.components.DatePickerField
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.SectionTitle
import uz.anncorp.qurai.ui.components.TableColumn
import uz.anncorp.smeta.domain.common.Warehouse
import uz.anncorp.smeta.domain.common.matchesSearch
import uz.anncorp.smeta.domain.model.StockRow

@Composable
private fun OmborStock(ctx: AppContext, warehouse: Warehouse) {
    var dateFrom by remember { mutableStateOf("") }
    var dateTo by remember { mutableStateOf<String?>(null) }
    var search by remember { mutableStateOf("") }
    // The reload key joins dateTo and ctx.reloadKey into one string, so a null dateTo becomes
    // "null" and a changed date or reload key yields a different key.
    val result = rememberLoaded(warehouse.id, "${dateTo}|${ctx.reloadKey}") {
        ctx.repository.fetchStock(ctx.session.companyId, warehouse.id, dateTo)
    }
    val filterDate = dateFrom
    val dateBad = filterDate.isNotBlank() && runCatching { LocalDate.parse(filterDate) }.isFailure
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            DatePickerField(
                selected = dateFrom.takeIf { it.isNotBlank() },
                onSelected = { dateFrom = it; dateTo = it },
                modifier = Modifier.width(220.dp),
                label = "Sana (bo'sh = bugun)"
            )
            AppButton(
                onClick = { dateFrom = ""; dateTo = null },
                enabled = filterDate.isNotBlank()
            ) { Text("Tozalash") }
            AppTextField(
                value = search,
                onValueChange = { search = it },
                modifier = Modifier.width(260.dp),
                placeholder = "Material qidirish",
                singleLine = true
            )
        }
        // A null result means nothing has loaded yet, so only the loading indicator is shown.
        when (val loaded = result) {
            null -> LoadingIndicator()
            else -> {
                showBanner(loaded)
                // When there is no data, an empty list is used so the title and table still render
                // with zero rows.
                val all = loaded.dataOrNull() ?: emptyList()
                // A blank search keeps every row.
                val items = all.filter { search.isBlank() || matchesSearch(it.materialName, search) }
                SectionTitle(
                    text = "${warehouse.name}: ${dateTo ?: "bugungi"} qoldiq, ${items.size} ta material"
                )
                DataTable(
                    rows = items,
                    columns = listOf(
                        TableColumn<StockRow>("Material", 420.dp, key = { it.materialName }) { it.materialName },
                        TableColumn<StockRow>("Birlik", 80.dp, key = { it.unit }) { it.unit },
                        TableColumn<StockRow>("Qoldiq", 130.dp, alignEnd = true, key = { it.balance }) { r ->
                            r.balance.toString()
                        },
                        TableColumn<StockRow>("Kirim", 130.dp, alignEnd = true, key = { it.incoming }) { r ->
                            r.incoming.toString()
                        },
                        TableColumn<StockRow>("Chiqim", 130.dp, alignEnd = true, key = { it.outgoing }) { r ->
                            r.outgoing.toString()
                        },
                        TableColumn<StockRow>("Oxirgi harakat", 130.dp, key = { it.lastMovement }) { r ->
                            r.lastMovement?.toString() ?: ""
                        }
                    ))
            }
        }
    }
}
