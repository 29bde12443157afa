/*
 * Draws the objects body inside a column: a banner when a money result is present, a search field
 * bound to searchText, and a list of rows built from appContext.selections filtered by that query.
 * Each row takes its sums and decimal amounts from moneyMap by the object's id. The typing and
 * row-click handlers are kept in the composer's remembered slots. The typing handler is built
 * once, and the click handler is rebuilt whenever filtered or onSelect changes. A row click is
 * mapped back to the Selection with the same id, which is then handed to onSelect.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.width
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.objects.ObjectList
import uz.anncorp.qurai.ui.objects.ObjectRow
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.ObjectMoney
import uz.anncorp.smeta.core.data.decimal

/**
 * Body of [ObjectsScreen]: a search field followed by the filtered object list with money totals.
 */
internal class ObjectsScreenContent(
    private val money: ApiResult<Map<Long, ObjectMoney>>?,
    private val appContext: AppContext,
    private val onSelect: (Selection) -> Unit,
    private val searchText: MutableState<String>,
    private val moneyMap: Map<Long, ObjectMoney>,
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(
        columnScope: ColumnScope,
        composer: Composer,
        changed: Int,
    ) {
        // changed is reassigned so that the skip test below sees the bits added for columnScope.
        var changed = changed
        // If neither bit of 6 is set, composer.changed(columnScope) decides whether 4 or 2 is added; for
        // example, 0 becomes 4 or 2.
        if (((changed and 6) == 0)) {
            changed = changed or (if ((composer.changed(columnScope)))
                4
            else
                2)
        }
        // This returns early only when the 2 and 16 bits are set, the 1 bit is clear, and
        // composer.skipping is true. For example, 16 plus the added 2 gives 18, which matches, while 4
        // alone does not.
        if (((changed and 19) == 18) && composer.skipping) {
            composer.skipToGroupEnd()
            return
        }
        if (isTraceInProgress()) {
            traceEventStart(958795289, changed, -1, "uz.anncorp.qurai.desktop.ObjectsScreen.<anonymous> (Modules.kt:115)")
        }
        // The banner is conditional, so it sits in its own replace group and its presence or
        // absence does not move the slots of the calls after it.
        composer.startReplaceGroup(-698736879)
        money?.let { Banner(it, composer, 0) }
        composer.endReplaceGroup()
        val query = Messages.searchQuery(searchText)
        val fieldModifier = Modifier.width(360.dp)
        // The change handler is remembered across recompositions.
        composer.startReplaceGroup(-698736013)
        val rememberedSearchChange = composer.rememberedValue()
        val onSearchChange: (String) -> Unit =
            if (rememberedSearchChange == Composer.Empty) {
                // This lambda is stored only on the first composition, so later compositions reuse
                // it with the searchText captured then.
                val created: (String) -> Unit = { setSearchText(searchText, it) }
                composer.updateRememberedValue(created)
                created
            } else {
                rememberedSearchChange as (String) -> Unit
            }
        composer.endReplaceGroup()
        AppButton.textField(
            query,
            onSearchChange,
            fieldModifier,
            "Qidirish",
            null,
            null,
            null,
            true,
            false,
            null,
            null,
            null,
            null,
            0,
            null,
            false,
            0,
            composer,
            12586416,
            0,
            130928,
        )

        // A blank query keeps every selection. Otherwise names are matched as case-insensitive
        // substrings, so "ko" keeps "Kompleks", and the query is read again for each item.
        val filtered =
            appContext.selections.filter {
                Messages.searchQuery(searchText).isBlank() ||
                    it.name.contains(Messages.searchQuery(searchText), ignoreCase = true)
            }
        val rows =
            filtered.map { item ->
                val vatSums = moneyMap[item.id]?.sumPack
                ObjectRow(
                    item.id,
                    item.name,
                    item.subtitle,
                    item.rank,
                    item.parentId,
                    vatSums?.let { formatAmount2(it.first) },
                    vatSums?.let { formatAmount2(it.second) },
                    vatSums?.let { formatAmount2(it.third) },
                    moneyMap[item.id]
                        ?.primary
                        ?.decimal(),
                    moneyMap[item.id]
                        ?.secondary
                        ?.decimal(),
                )
            }
        // The selection handler is recreated when the filtered list or the callback changes.
        composer.startReplaceGroup(-698718559)
        // `or` is used instead of `||` so that both change checks always run and each records its
        // value in the composer's slots.
        val selectKeysChanged = composer.changedInstance(filtered) or composer.changed(onSelect)
        val rememberedSelect = composer.rememberedValue()
        val onSelectRow: (ObjectRow) -> Unit =
            if (selectKeysChanged || rememberedSelect == Composer.Empty) {
                // The lambda captures this composition's filtered list, so a click is resolved
                // against the rows currently on screen.
                val created: (ObjectRow) -> Unit = {
                    selectItem(
                        filtered,
                        onSelect,
                        it,
                    )
                }
                composer.updateRememberedValue(created)
                created
            } else {
                rememberedSelect as (ObjectRow) -> Unit
            }
        composer.endReplaceGroup()
        // weight(1f) is only available inside ColumnScope, hence with(columnScope). The selected
        // id, when present, is passed so the list can mark that row.
        ObjectList.show(
            rows,
            onSelectRow,
            with(columnScope) { Modifier.weight(1.0f) },
            appContext.selected?.id,
            null,
            null,
            composer,
            0,
            48,
        )
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }

    private fun setSearchText(
        searchText: MutableState<String>,
        value: String,
    ) {
        Messages.setSearchQuery(searchText, value)
    }

    private fun selectItem(
        items: List<Selection>,
        onSelect: (Selection) -> Unit,
        row: ObjectRow,
    ) {
        // Only the first selection with a matching id is passed on. If no id matches, onSelect is
        // not called.
        items.firstOrNull { it.id == row.id }?.let(onSelect)
    }
}
