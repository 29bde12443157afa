package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.width
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDate
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppDropdown
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.DateField
import uz.anncorp.qurai.ui.components.InfoText
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.PageButton
import uz.anncorp.qurai.ui.components.PeriodButton
import uz.anncorp.qurai.ui.components.SpreadsheetTable
import uz.anncorp.qurai.ui.components.TableColumn
import uz.anncorp.smeta.common.dto.ObmborMinReport
import uz.anncorp.smeta.common.model.Workspace

// Warehouse movement report: period and filter inputs, period shortcuts,
// the loaded rows with their messages, paging buttons and the table.
private val PageSize = 500

@Composable
private fun OmborReport(
    context: AppContext,
    selectedItem: Workspace,
) {
    // This is re-read on each recomposition, but the remembered defaults below use it only once;
    // the period buttons always use the current value.
    val today = LocalDate.now()
    // The default period runs from the first of the current month to today, stored as ISO strings.
    val dateFrom = remember { mutableStateOf(today.withDayOfMonth(1).toString()) }
    val dateTo = remember { mutableStateOf(today.toString()) }
    val kind = remember { mutableStateOf("") }
    val mode = remember { mutableStateOf<String?>(null) }
    val offset = remember { mutableStateOf(0) }
    // Holds the page rows and the server messages. Null means nothing has been loaded yet, which
    // hides the whole result section.
    val rows = remember { mutableStateOf<Pair<List<ObmborMinReport>, List<String>>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Blank dates count as valid; a non-blank one must parse as an ISO date (yyyy-MM-dd),
    // otherwise loading stays disabled.
    val inputsValid = runCatching {
        if (dateFrom.value.isNotBlank()) LocalDate.parse(dateFrom.value)
        if (dateTo.value.isNotBlank()) LocalDate.parse(dateTo.value)
    }.isSuccess

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // A blank string is passed as null so the field shows as empty.
            DateField(value = dateFrom.value.ifBlank { null }, onChange = { setDateFrom(dateFrom, it) }, modifier = Modifier.width(150.dp), label = "Dan")
            DateField(value = dateTo.value.ifBlank { null }, onChange = { setDateTo(dateTo, it) }, modifier = Modifier.width(150.dp), label = "Gacha")
            AppTextField(
                value = kind.value,
                onChange = { setSupplier(kind, it) },
                modifier = Modifier.width(200.dp),
                label = "Material",
                singleLine = true,
            )
            // Null is offered as a choice next to the two modes, so the filter can be cleared back
            // to its initial state.
            AppDropdown(
                value = mode.value,
                options = listOf(null, "prixod", "rasxod"),
                optionText = { describeMode(it) },
                onChange = { setMode(mode, it) },
                label = "Kirim va chiqim",
            )

            // Only enabled while no load is running, so a second request cannot overlap the first.
            AppButton(
                onPress = { loadFirstPage(scope, loading, error, offset, context, selectedItem, dateFrom, dateTo, kind, mode, rows) },
                enabled = inputsValid && !loading.value,
                icon = OmborContents.instance.loadContent(),
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            PeriodButton(
                onPress = { setToday(today, dateFrom, dateTo) },
                icon = OmborContents.instance.todayContent(),
            )
            PeriodButton(
                onPress = { setLastWeek(today, dateFrom, dateTo) },
                icon = OmborContents.instance.lastWeekContent(),
            )

            PeriodButton(
                onPress = { setThisMonth(today, dateFrom, dateTo) },
                icon = OmborContents.instance.thisMonthContent(),
            )

            PeriodButton(
                onPress = { setPreviousMonth(today, dateFrom, dateTo) },
                icon = OmborContents.instance.previousMonthContent(),
            )

            PeriodButton(
                onPress = { setThisYear(today, dateFrom, dateTo) },
                icon = OmborContents.instance.thisYearContent(),
            )
        }

        error.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }

        if (loading.value) {
            LoadingIndicator()
        }

        val currentRows = rows.value
        if (currentRows != null) {
            val (materials, messages) = currentRows
            Column {
                for (message in messages) {
                    Text(message)
                }
            }
            // This shows the 1-based range, e.g. offset 500 with 500 rows gives "501-1000". An
            // empty first page gives "1-0".
            InfoText(
                text = "${materials.size} qator ko'rsatilmoqda (${offset.value + 1}-${offset.value + materials.size})",
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                PageButton(
                    onClick = { loadPreviousPage(offset, scope, loading, error, context, selectedItem, dateFrom, dateTo, kind, mode, rows) },
                    enabled = offset.value > 0 && !loading.value,
                    icon = OmborContents.instance.previousPageContent(),
                )

                // Only a full page enables Next, e.g. 500 rows yes, 499 no. When the total is an
                // exact multiple of PageSize, the following page comes back empty.
                PageButton(
                    onClick = { loadNextPage(offset, scope, loading, error, context, selectedItem, dateFrom, dateTo, kind, mode, rows) },
                    enabled = materials.size >= PageSize && !loading.value,
                    icon = OmborContents.instance.nextPageContent(),
                )
            }

            // "Birlik" has no sortKey, so that column cannot be sorted.
            SpreadsheetTable(
                items = materials,
                cols = listOf(
                    TableColumn("Sana", width = 100.dp, sortKey = ::dateSortKey, read = ::dateText),
                    TableColumn("Amal", width = 70.dp, sortKey = ::operationSortKey, read = ::operationText),
                    TableColumn("Material", width = 340.dp, sortKey = ::materialSortKey, read = ::materialText),
                    TableColumn("Birlik", width = 70.dp, read = ::unitText),
                    TableColumn("Miqdor", width = 110.dp, numeric = true, sortKey = ::quantitySortKey, read = ::quantityText),
                    TableColumn("Kontragent", width = 220.dp, sortKey = ::counterpartySortKey, read = ::counterpartyText),
                    TableColumn("Obyekt", width = 200.dp, sortKey = ::objectSortKey, read = ::objectText),
                    TableColumn("Narx (QQS siz)", width = 130.dp, numeric = true, sortKey = ::priceSortKey, read = ::priceText),
                    TableColumn("Summa QQS siz", width = 140.dp, numeric = true, sortKey = ::amountSortKey, read = ::amountText),
                    TableColumn("Summa QQS bilan", width = 150.dp, numeric = true, sortKey = ::amountWithVatSortKey, read = ::amountWithVatText),
                ),
            )
        }
    }
}
