package uz.anncorp.qurai.desktop

import b.c.b.c.ag
import b.c.b.c.m
import b.c.e.aq
import b.c.e.o
import b.c.e.q
import b.c.f.m_2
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
    private val searchText: aq<String>,
    private val moneyMap: Map<Long, ObjectMoney>,
) : Function3<m, o, Int, Unit> {
    override fun invoke(
        columnScope: m,
        composer: o,
        changed: Int,
    ) {
        var changed = changed
        // If neither bit of 6 is set, composer.b(columnScope) decides whether 4 or 2 is added; for
        // example, 0 becomes 4 or 2.
        if (((changed and 6) == 0)) {
            changed = changed or (if ((composer.b(columnScope)))
                4
            else
                2)
        }
        // This returns early only when the 2 and 16 bits are set, the 1 bit is clear, and
        // composer.c() is true. For example, 16 plus the added 2 gives 18, which matches, while 4
        // alone does not.
        if (((changed and 19) == 18) && composer.c()) {
            composer.n()
            return
        }
        if (q.a()) {
            b.c.e.q.a(958795289, changed, -1, "uz.anncorp.qurai.desktop.ObjectsScreen.<anonymous> (Modules.kt:115)")
        }
        // The banner appears only when a money result exists. A null result shows nothing here.
        composer.b(-698736879)
        money?.let { Banner(it, composer, 0) }
        composer.h()
        val query = Messages.searchQuery(searchText)
        val fieldModifier = ag.a(m_2.Companion, b.c.f.u.f.d(360))
        // The change handler is remembered across recompositions.
        composer.b(-698736013)
        val rememberedSearchChange = composer.s()
        val onSearchChange: (String) -> Unit =
            if (rememberedSearchChange == o.Companion.a()) {
                val created: (String) -> Unit = { setSearchText(searchText, it) }
                composer.a(created)
                created
            } else {
                rememberedSearchChange as (String) -> Unit
            }
        composer.h()
        AppButton.render(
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

        // A blank query keeps every selection. Otherwise the name must contain the query, ignoring
        // case.
        val filtered =
            appContext.selections.filter {
                Messages.searchQuery(searchText).isBlank() ||
                    it.name.contains(Messages.searchQuery(searchText), ignoreCase = true)
            }
        val rows =
            filtered.map { item ->
                val pair = moneyMap[item.id]?.sumPack
                // A selection with no entry in moneyMap gets null for all five amount fields.
                ObjectRow(
                    item.id,
                    item.name,
                    item.subtitle,
                    item.rank,
                    item.parentId,
                    pair?.let { formatAmount2(it.first) },
                    pair?.let { formatAmount2(it.second) },
                    pair?.let { formatAmount2(it.third) },
                    moneyMap[item.id]
                        ?.primary
                        ?.decimal(),
                    moneyMap[item.id]
                        ?.secondary
                        ?.decimal(),
                )
            }
        // The selection handler is recreated when the filtered list or the callback changes.
        composer.b(-698718559)
        // This uses `or` rather than `||`, so both composer calls run on every pass whatever the
        // first one returns.
        val selectKeysChanged = composer.c(filtered) or composer.b(onSelect)
        val rememberedSelect = composer.s()
        // The handler captures filtered, so reusing an older one would look up rows in a stale
        // list.
        val onSelectRow: (ObjectRow) -> Unit =
            if (selectKeysChanged || rememberedSelect == o.Companion.a()) {
                val created: (ObjectRow) -> Unit = {
                    selectItem(
                        filtered,
                        onSelect,
                        it,
                    )
                }
                composer.a(created)
                created
            } else {
                rememberedSelect as (ObjectRow) -> Unit
            }
        composer.h()
        ObjectList.show(
            rows,
            onSelectRow,
            columnScope.a(m_2.Companion, 1.0f),
            appContext.selected?.id,
            null,
            null,
            composer,
            0,
            48,
        )
        if (q.a()) {
            b.c.e.q.b()
        }
    }

    private fun setSearchText(
        searchText: aq<String>,
        value: String,
    ) {
        Messages.setSearchQuery(searchText, value)
    }

    private fun selectItem(
        items: List<Selection>,
        onSelect: (Selection) -> Unit,
        row: ObjectRow,
    ) {
        // A row whose id is no longer in the list selects nothing. With duplicate ids, the first
        // match wins.
        items.firstOrNull { it.id == row.id }?.let(onSelect)
    }
}
