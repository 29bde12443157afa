package uz.anncorp.qurai.desktop

import b.c.e.aq
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uz.anncorp.smeta.core.data.NumberFormats
import uz.anncorp.smeta.core.data.TextFormats
import uz.anncorp.smeta.feature.report.MovementRow
import uz.anncorp.smeta.feature.report.Reports
import uz.anncorp.smeta.feature.report.StockEntry
import uz.anncorp.smeta.feature.warehouse.DocumentKinds
import uz.anncorp.smeta.feature.warehouse.StockDocument
import uz.anncorp.smeta.feature.warehouse.Warehouse
import java.time.LocalDate

private fun formatKindValue(kind: StockEntry): String = Reports.formatKind(kind.kind)
/**
 * Entries are ordered by date, although the function is named for kind.
 */
private fun getKindValue(kind: StockEntry): Comparable<*>? = kind.date
private fun formatKindRaw(kind: StockEntry): String = TextFormats.formatDate(kind.date)

// Loads one page of the warehouse report starting at [offset]; blank filters are sent as null.
private fun loadReport(
    scope: CoroutineScope,
    loading: aq<Boolean>,
    error: aq<String?>,
    offsetState: aq<Int>,
    app: DesktopApp,
    warehouse: Warehouse,
    fromDate: aq<String>,
    toDate: aq<String>,
    query: aq<String>,
    direction: aq<String>,
    result: aq<Pair<List<MovementRow>, List<String>>>,
    offset: Int,
) {
    loading.a(true)
    error.a(null)
    // The offset is recorded before the request returns, so offsetState holds the requested page
    // even when this load fails.
    offsetState.a(offset)
    scope.launch {
        val response = app.api.warehouseReport(
            app.session.userId,
            warehouse.id,
            fromDate.b().ifBlank { null },
            toDate.b().ifBlank { null },
            query.b().ifBlank { null },
            direction.b(),
            offset,
        )
        // A failed request and a body that Reports.parseReport cannot turn into a report both go
        // to the error branch, and the last good result stays on screen.
        val report = if (response.ok) Reports.parseReport(response.body) else null
        if (report != null) {
            result.a(report)
        } else {
            error.a(
                if (response.offline) "Oflayn: yozib bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring"
                else "Hisobot olinmadi: " + (response.error ?: "HTTP " + response.status)
            )
        }
        // This runs after either outcome, so every attempt is logged and loading is always
        // cleared.
        AppLog.log("ombor hisobot status=" + response.status)
        loading.a(false)
    }
}

private fun onFromDateChange(fromDate: aq<String>, value: String) {
    fromDate.a(value)
}

private fun onToDateChange(toDate: aq<String>, value: String) {
    toDate.a(value)
}

private fun onQueryChange(query: aq<String>, value: String) {
    query.a(value)
}

/**
 * Any value other than the two known directions reads as both directions.
 */
private fun directionLabel(direction: String): String = when (direction) {
    "prixod" -> "Faqat kirim"
    "rasxod" -> "Faqat chiqim"
    else -> "Kirim va chiqim"
}

private fun onDirectionChange(direction: aq<String>, value: String?) {
    direction.a(value)
}

private fun onRefresh(
    scope: CoroutineScope,
    loading: aq<Boolean>,
    error: aq<String?>,
    offsetState: aq<Int>,
    app: DesktopApp,
    warehouse: Warehouse,
    fromDate: aq<String>,
    toDate: aq<String>,
    query: aq<String>,
    direction: aq<String>,
    result: aq<Pair<List<MovementRow>, List<String>>>,
) {
    // A refresh always restarts at the first page so that changed filters are not applied to a
    // later page.
    loadReport(scope, loading, error, offsetState, app, warehouse, fromDate, toDate, query, direction, result, 0)
}

private fun selectToday(today: LocalDate, fromDate: aq<String>, toDate: aq<String>) {
    fromDate.a(today.toString())
    toDate.a(today.toString())
}

private fun selectLastWeek(today: LocalDate, fromDate: aq<String>, toDate: aq<String>) {
    // Subtracting 6 days gives seven days counting today.
    fromDate.a(today.minusDays(6L).toString())
    toDate.a(today.toString())
}

private fun selectThisMonth(today: LocalDate, fromDate: aq<String>, toDate: aq<String>) {
    fromDate.a(today.withDayOfMonth(1).toString())
    toDate.a(today.toString())
}

private fun selectLastMonth(today: LocalDate, fromDate: aq<String>, toDate: aq<String>) {
    // minusMonths clamps the day to the shorter month, and only the year and month are used
    // afterwards, so a 31st still lands in the previous month.
    val lastMonth = today.minusMonths(1L)
    fromDate.a(lastMonth.withDayOfMonth(1).toString())
    // lengthOfMonth gives 28 to 31, so the range ends on that month's real last day.
    toDate.a(lastMonth.withDayOfMonth(lastMonth.lengthOfMonth()).toString())
}

private fun selectThisYear(today: LocalDate, fromDate: aq<String>, toDate: aq<String>) {
    fromDate.a(today.withDayOfYear(1).toString())
    toDate.a(today.toString())
}

// Pages hold 500 rows; the previous page never goes below offset 0.
private fun onPreviousPage(
    offsetState: aq<Int>,
    scope: CoroutineScope,
    loading: aq<Boolean>,
    error: aq<String?>,
    app: DesktopApp,
    warehouse: Warehouse,
    fromDate: aq<String>,
    toDate: aq<String>,
    query: aq<String>,
    direction: aq<String>,
    result: aq<Pair<List<MovementRow>, List<String>>>,
) {
    // An offset of 300 goes to 0, not -200.
    loadReport(scope, loading, error, offsetState, app, warehouse, fromDate, toDate, query, direction, result,
        (offsetState.b() - 500).coerceAtLeast(0))
}

private fun onNextPage(
    offsetState: aq<Int>,
    scope: CoroutineScope,
    loading: aq<Boolean>,
    error: aq<String?>,
    app: DesktopApp,
    warehouse: Warehouse,
    fromDate: aq<String>,
    toDate: aq<String>,
    query: aq<String>,
    direction: aq<String>,
    result: aq<Pair<List<MovementRow>, List<String>>>,
) {
    // There is no upper limit here; an offset of 1000 loads 1500 whatever the current page held.
    loadReport(scope, loading, error, offsetState, app, warehouse, fromDate, toDate, query, direction, result,
        offsetState.b() + 500)
}

private fun movementDateValue(row: MovementRow): Comparable<*>? = row.date
private fun movementDateText(row: MovementRow): String = TextFormats.formatDate(row.date)
private fun movementCodeValue(row: MovementRow): Comparable<*>? = row.code
private fun movementCodeText(row: MovementRow): String = row.code
/**
 * Lowercasing makes name ordering ignore case.
 */
private fun movementNameValue(row: MovementRow): Comparable<*> = row.name.lowercase()
private fun movementNameText(row: MovementRow): String = row.name
private fun movementQuantityText(row: MovementRow): String = NumberFormats.formatQuantity(row.quantity)
private fun movementKindValue(row: MovementRow): Comparable<*>? = row.kind
private fun movementKindText(row: MovementRow): String = Reports.formatKind(row.kind)
private fun movementCounterpartyValue(row: MovementRow): Comparable<*>? = row.counterparty
private fun movementCounterpartyText(row: MovementRow): String = row.counterparty ?: ""
private fun movementCommentValue(row: MovementRow): Comparable<*>? = row.comment
private fun movementCommentText(row: MovementRow): String = row.comment ?: ""
private fun movementPriceValue(row: MovementRow): Comparable<*>? = row.price
private fun movementPriceText(row: MovementRow): String = MoneyFormat.format(row.price)
private fun movementSumValue(row: MovementRow): Comparable<*>? = row.sum
private fun movementSumText(row: MovementRow): String = MoneyFormat.format(row.sum)
private fun movementBalanceValue(row: MovementRow): Comparable<*>? = row.balance
private fun movementBalanceText(row: MovementRow): String = MoneyFormat.format(row.balance)

private fun onDocumentSearchChange(search: aq<String>, value: String) {
    search.a(value)
}

/**
 * Unknown or absent counterparties order as an empty string, ahead of every named one.
 */
private fun counterpartyValue(names: Map<Long, String>, document: StockDocument): Comparable<*> =
    (document.counterpartyId?.let { names[it] } ?: "").lowercase()

/**
 * A missing name shows as "#" plus the id; with no id at all this yields "#null".
 */
private fun counterpartyText(names: Map<Long, String>, document: StockDocument): String =
    document.counterpartyId?.let { names[it] } ?: "#${document.counterpartyId}"

private fun documentTitleValue(document: StockDocument): Comparable<*> = document.title.lowercase()
private fun documentTitleText(document: StockDocument): String = document.title
private fun documentTypeValue(document: StockDocument): Comparable<*>? = document.type
private fun documentTypeText(document: StockDocument): String =
    DocumentKinds.label(document.type) + " " + NumberFormats.formatQuantity(document.amount)
private fun documentDateValue(document: StockDocument): Comparable<*>? = document.date
private fun documentDateText(document: StockDocument): String = TextFormats.formatDate(document.date)
