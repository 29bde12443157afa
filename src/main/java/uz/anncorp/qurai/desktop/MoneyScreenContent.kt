/*
 * Draws a two-tab money screen inside a caller's column: one tab lists objects with their
 * financial figures, the other lists debt lines. The caller supplies both results as nullable
 * values plus a shared MutableState tab index that the buttons write and invoke reads. For the
 * active tab, a null result shows LoadingIndicator; otherwise Banner is drawn for that result, its
 * data is read with an empty fallback, and DataTable gets the rows and columns. Each column pairs
 * a sort-key helper with a text helper that read the same field. Sort keys return raw values or
 * lowercased names, while text goes through formatAmount2 or formatValue.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.DataTable
import uz.anncorp.qurai.ui.components.SectionTitle
import uz.anncorp.qurai.ui.components.StatCard
import uz.anncorp.qurai.ui.components.TableColumn
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.DebtLine
import uz.anncorp.smeta.core.data.ObjectMoney
import uz.anncorp.smeta.core.data.formatValue
import java.util.Locale

/**
 * Two-tab money screen. Tab choice lives in the caller's selectedTab, so it survives
 * recomposition. A null result means not loaded yet and shows LoadingIndicator in place of the table.
 */
internal class MoneyScreenContent(
    private val objectsResult: ApiResult<Map<Long, ObjectMoney>>?,
    private val appContext: AppContext,
    private val debtsResult: ApiResult<List<DebtLine>>?,
    private val selectedTab: MutableState<Int>,
) {
    /**
     * Takes the enclosing ColumnScope so each DataTable can be given Modifier.weight(1f) and fill
     * the height left under the switcher and headers.
     */
    @Composable
    operator fun invoke(col: ColumnScope) {
        // Tab switcher: 0 = objects, 1 = debts
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // The click writes 0 into the shared MutableState; invoke reads that state during
            // composition, so the write recomposes the screen with the other branch. Bold marks
            // the active tab.
            AppButton({ setFirstTab(selectedTab) }) {
                Text("Obyektlar", fontWeight = if (selectedTab.value == 0) FontWeight.Bold else FontWeight.Normal)
            }
            // Writes 1, the only value the Qarzlar label treats as active.
            AppButton({ setSecondTab(selectedTab) }) {
                Text("Qarzlar", fontWeight = if (selectedTab.value == 1) FontWeight.Bold else FontWeight.Normal)
            }
        }
        // Only 0 selects the objects tab; any other value, for example 2, falls to the debts
        // branch while both labels stay normal weight.
        if (selectedTab.value == 0) {
            // Any non-null result, including one that carries no data, takes the else branch and
            // gets a Banner.
            if (objectsResult == null) {
                LoadingIndicator()
            } else {
                Banner(objectsResult, currentComposer, 0)
                // When dataOrNull gives null, the empty map makes the filter below drop every
                // selection. Rows come from appContext.selections, not from the map keys, so a
                // money entry whose id has no selection is never shown. The == true check excludes
                // both a missing entry and a null flag.
                val money = objectsResult.dataOrNull() ?: emptyMap()
                // Only objects that have financial data
                val rows = appContext.selections.filter { c ->
                    money[c.id]?.isFinancialAnnounced == true
                }
                // The count is taken after filtering, so it shows only objects that have financial
                // data, or 0 when money is empty.
                SectionTitle("${rows.size} ta obyekt (moliyaviy ma'lumoti borlari)")
                // Every numeric column looks up money by the selection id on each call, so a
                // selection missing from the map shows formatAmount2(null) and has a null sort
                // key. The last five columns read contractPaid, contractDebt, debt,
                // remainderPercent and overduePercent in that order. The final argument gives
                // DataTable the object id as each row's key.
                DataTable(
                    rows,
                    listOf(
                        TableColumn(title = "Obyekt", width = 300.dp, sortKey = { nameSortKey(it) }, format = { nameText(it) }),
                        TableColumn(title = "Smeta QQS bilan", width = 150.dp, isNumeric = true, sortKey = { smetaVatSortKey(money, it) }, format = { smetaVatText(money, it) }),
                        TableColumn(title = "Smeta ustamali", width = 150.dp, isNumeric = true, sortKey = { smetaNoVatSortKey(money, it) }, format = { smetaNoVatText(money, it) }),
                        TableColumn(title = "Smeta ustamasiz", width = 150.dp, isNumeric = true, sortKey = { smetaExtraSortKey(money, it) }, format = { smetaExtraText(money, it) }),
                        TableColumn(title = "Fakt QQS bilan", width = 150.dp, isNumeric = true, sortKey = { factVatSortKey(money, it) }, format = { factVatText(money, it) }),
                        TableColumn(title = "Fakt ustamali", width = 150.dp, isNumeric = true, sortKey = { factNoVatSortKey(money, it) }, format = { factNoVatText(money, it) }),
                        TableColumn(title = "Fakt ustamasiz", width = 150.dp, isNumeric = true, sortKey = { factExtraSortKey(money, it) }, format = { factExtraText(money, it) }),
                        TableColumn(title = "F-2 QQS bilan", width = 150.dp, isNumeric = true, sortKey = { f2VatSortKey(money, it) }, format = { f2VatText(money, it) }),
                        TableColumn(title = "F-2 ustamali", width = 150.dp, isNumeric = true, sortKey = { f2NoVatSortKey(money, it) }, format = { f2NoVatText(money, it) }),
                        TableColumn(title = "F-2 ustamasiz", width = 150.dp, isNumeric = true, sortKey = { f2ExtraSortKey(money, it) }, format = { f2ExtraText(money, it) }),
                        TableColumn(title = "Shartnoma (QQS bilan)", width = 170.dp, isNumeric = true, sortKey = { paidSortKey(money, it) }, format = { paidText(money, it) }),
                        TableColumn(title = "To'langan", width = 150.dp, isNumeric = true, sortKey = { debtSortKey(money, it) }, format = { debtText(money, it) }),
                        TableColumn(title = "Qarz", width = 150.dp, isNumeric = true, sortKey = { dueSortKey(money, it) }, format = { dueText(money, it) }),
                        TableColumn(title = "Fakt %", width = 80.dp, isNumeric = true, sortKey = { remainderSortKey(money, it) }, format = { remainderText(money, it) }),
                        TableColumn(title = "F-2 %", width = 80.dp, isNumeric = true, sortKey = { overdueSortKey(money, it) }, format = { overdueText(money, it) }),
                    ),
                    with(col) { Modifier.weight(1f) },
                    { objectIdOf(it) },
                )
            }
        } else {
            // Same loading rule as the objects tab: only null means not loaded.
            if (debtsResult == null) {
                LoadingIndicator()
            } else {
                Banner(debtsResult, currentComposer, 0)
                // A null data value becomes an empty list, so both cards and the table still
                // render with no rows.
                val rows = debtsResult.dataOrNull() ?: emptyList()
                // Total over the lines whose debt is known; no total when none is known
                val debts = rows.mapNotNull { it.debt }
                // For debts of 100, unknown and 50, the total is 150. When every line's debt is
                // unknown, or there are no rows, null is passed to formatAmount2 instead of a zero
                // sum.
                val totalDebt = if (debts.isEmpty()) null else debts.sum()
                Row {
                    StatCard(
                        "Qarz jami (ma'lum qatorlar)",
                        formatAmount2(totalDebt),
                    )
                    // Counts every line, including those with unknown debt, so the three lines in
                    // the example above show 3 here.
                    StatCard("Shartnoma", rows.size.toString())
                }
                // Unlike the objects table, no row-key function is passed here.
                DataTable(
                    rows,
                    listOf(
                        TableColumn(title = "Kontragent", width = 260.dp, sortKey = { counterpartySortKey(it) }, format = { counterpartyText(it) }),
                        TableColumn(title = "Shartnoma", width = 200.dp, sortKey = { contractSortKey(it) }, format = { contractText(it) }),
                        TableColumn(title = "Summa", width = 150.dp, isNumeric = true, sortKey = { amountSortKey(it) }, format = { amountText(it) }),
                        TableColumn(title = "F-3 sotuv", width = 150.dp, isNumeric = true, sortKey = { lineFactSortKey(it) }, format = { lineFactText(it) }),
                        TableColumn(title = "To'langan", width = 150.dp, isNumeric = true, sortKey = { linePaidSortKey(it) }, format = { linePaidText(it) }),
                        TableColumn(title = "Qarz", width = 150.dp, isNumeric = true, sortKey = { lineDebtSortKey(it) }, format = { lineDebtText(it) }),
                        TableColumn(title = "Oxirgi to'lov", width = 110.dp, sortKey = { lastPaymentSortKey(it) }, format = { lastPaymentText(it) }),
                    ),
                    with(col) { Modifier.weight(1f) },
                )
            }
        }
    }

    /**
     * The only place the tab state is written. The two wrappers below fix the indices to 0 and 1,
     * which must stay in step with the checks in invoke.
     */
    private fun setTab(tab: MutableState<Int>, index: Int) {
        tab.value = index
    }

    private fun setFirstTab(tab: MutableState<Int>) = setTab(tab, 0)

    private fun setSecondTab(tab: MutableState<Int>) = setTab(tab, 1)

    private fun nameSortKey(selection: Selection): Comparable<*>? = selection.name.lowercase(Locale.ROOT)

    /**
     * Displays the name with its original case, while sorting uses the lowercased copy.
     */
    private fun nameText(selection: Selection): String = selection.name

    /**
     * Returns the raw number, not formatted text, so the column sorts by value. A missing map
     * entry or a null smeta block gives null.
     */
    private fun smetaVatSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.smeta?.vat

    private fun smetaVatText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.smeta?.vat)

    private fun smetaNoVatSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.smeta?.noVat

    private fun smetaNoVatText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.smeta?.noVat)

    /**
     * Same lookup pattern as the two smeta helpers above, reading the extra field. The fact and f2
     * helpers below repeat it for their own blocks.
     */
    private fun smetaExtraSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.smeta?.extra

    private fun smetaExtraText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.smeta?.extra)

    private fun factVatSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.fact?.vat

    private fun factVatText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.fact?.vat)

    private fun factNoVatSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.fact?.noVat

    private fun factNoVatText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.fact?.noVat)

    private fun factExtraSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.fact?.extra

    private fun factExtraText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.fact?.extra)

    private fun f2VatSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.f2?.vat

    private fun f2VatText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.f2?.vat)

    private fun f2NoVatSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.f2?.noVat

    private fun f2NoVatText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.f2?.noVat)

    private fun f2ExtraSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.f2?.extra

    private fun f2ExtraText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.f2?.extra)

    /**
     * Feeds the "Shartnoma (QQS bilan)" column and reads contractPaid.
     */
    private fun paidSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.contractPaid

    private fun paidText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.contractPaid)

    /**
     * Feeds the "To'langan" column and reads contractDebt.
     */
    private fun debtSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.contractDebt

    private fun debtText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.contractDebt)

    /**
     * Feeds the "Qarz" column and reads the object's debt field.
     */
    private fun dueSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.debt

    private fun dueText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatAmount2(map[selection.id]?.debt)

    /**
     * Feeds "Fakt %". Both percent columns format with formatValue instead of formatAmount2.
     */
    private fun remainderSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.remainderPercent

    private fun remainderText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatValue(map[selection.id]?.remainderPercent)

    /**
     * Feeds "F-2 %" and reads overduePercent.
     */
    private fun overdueSortKey(map: Map<Long, ObjectMoney>, selection: Selection): Comparable<*>? = map[selection.id]?.overduePercent

    private fun overdueText(map: Map<Long, ObjectMoney>, selection: Selection): String = formatValue(map[selection.id]?.overduePercent)

    /**
     * Returns the selection id as the DataTable row key, typed Any to fit the key parameter.
     */
    private fun objectIdOf(selection: Selection): Any = selection.id

    /**
     * A null counterparty gives a null sort key, while the text helper shows an empty string.
     */
    private fun counterpartySortKey(line: DebtLine): Comparable<*>? = line.counterparty?.lowercase(Locale.ROOT)

    private fun counterpartyText(line: DebtLine): String = line.counterparty ?: ""

    /**
     * Sorts by contract number only, so two lines with the same number are not ordered by date.
     */
    private fun contractSortKey(line: DebtLine): Comparable<*>? = line.contractNumber

    /**
     * Skips nulls before joining. Number "12" with date "01.02" gives "12 01.02", a date alone
     * gives just the date, and both null give an empty string.
     */
    private fun contractText(line: DebtLine): String = listOfNotNull(line.contractNumber, line.contractDate).joinToString(" ")

    /**
     * The per-line helpers follow the object-table pattern: the raw field is the sort key and
     * formatAmount2 produces the text.
     */
    private fun amountSortKey(line: DebtLine): Comparable<*>? = line.amount

    private fun amountText(line: DebtLine): String = formatAmount2(line.amount)

    private fun lineFactSortKey(line: DebtLine): Comparable<*>? = line.fact

    private fun lineFactText(line: DebtLine): String = formatAmount2(line.fact)

    private fun linePaidSortKey(line: DebtLine): Comparable<*>? = line.paid

    private fun linePaidText(line: DebtLine): String = formatAmount2(line.paid)

    /**
     * The same field is summed into the total card in invoke, so a change to its type affects both
     * places.
     */
    private fun lineDebtSortKey(line: DebtLine): Comparable<*>? = line.debt

    private fun lineDebtText(line: DebtLine): String = formatAmount2(line.debt)

    /**
     * Sorts by the raw date value, while the text helper renders it through formatValue.
     */
    private fun lastPaymentSortKey(line: DebtLine): Comparable<*>? = line.lastPaymentDate

    private fun lastPaymentText(line: DebtLine): String = formatValue(line.lastPaymentDate)

}
