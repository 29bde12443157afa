package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Row
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.unit.dp
import b.c.b.c.ag
import b.c.d.J
import b.c.d.al
import b.c.e.bi
import b.c.f.m_2
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.WarningNote
import uz.anncorp.smeta.core.data.parseDecimal
import uz.anncorp.smeta.shared.domain.formatRowStock
import uz.anncorp.smeta.shared.domain.preview.EntryPreview

// Preview of a recognised ombor entry: editable fields, stock info, warnings and the save/confirm button.
// The edited values are kept per entry id.
@Composable
private fun previewCard(
    item: EntryPreview,
    enabled: Boolean,
    onSelect: (EntryPreview) -> Unit,
    onEvent: (EntryPreview, String, Double?, String, String, String) -> Unit,
) {
    // Both "chiqim" and "rasxod" count as outgoing; any other type is shown as kirim.
    val isChiqim = item.type == "chiqim" || item.type == "rasxod"
    // State is keyed by item.id: edits survive recomposition of the same entry and reset only when
    // a different entry is shown.
    var name by remember(item.id) { bi.a(item.name) }
    // A missing quantity starts as empty text, which blocks saving until a number is typed.
    var quantity by remember(item.id) { bi.a(item.quantity?.let { it.formatRowStock() } ?: "") }
    var unit by remember(item.id) { bi.a(item.unit) }
    var party by remember(item.id) { bi.a(item.party) }
    var note by remember(item.id) { bi.a(item.note) }
    al.a(if (isChiqim) "Chiqim (tasdiqlang)" else "Kirim (tasdiqlang)", fontWeight = b.c.f.t.b.s.Companion.f())
    Row(horizontalArrangement = b.c.b.c.a.a(8.dp)) {
        AppTextField(name, { name = it }, ag.a(m_2, 300.dp), "Material", singleLine = true, enabled = enabled)
        AppTextField(quantity, { quantity = it }, ag.a(m_2, 120.dp), "Miqdor", singleLine = true, enabled = enabled)
        AppTextField(unit, { unit = it }, ag.a(m_2, 100.dp), "Birlik", singleLine = true, enabled = enabled)
    }
    Row(horizontalArrangement = b.c.b.c.a.a(8.dp)) {
        AppTextField(
            party,
            { party = it },
            ag.a(m_2, 300.dp),
            if (isChiqim) "Qabul qiluvchi" else "Yetkazuvchi",
            singleLine = true,
            enabled = enabled,
        )
        AppTextField(note, { note = it }, ag.a(m_2, 220.dp), "Izoh", singleLine = true, enabled = enabled)
    }
    if (item.object_name.isNotBlank()) al.a("Obyekt: ${item.object_name}")
    if (item.beforeStock != null || item.afterStock != null) {
        al.a("Qoldiq: ${item.beforeStock.formatRowStock()} → ${item.afterStock.formatRowStock()}")
    }
    if (item.priceMissing) {
        WarningNote("Narx kiritilmagan: narxsiz saqlanadi (keyin qo'yish mumkin)")
    }
    item.analysis.forEach { al.a(it, color = J.a().w()) }

    // Mazmun o'zgargan bo'lsa — Saqlash, bo'lmasa — Tasdiqlash
    val current = item.quantity?.let { it.formatRowStock() } ?: ""
    // Quantity is compared as text against the same formatting used to seed the field, so an
    // untouched quantity never counts as a change.
    val changed = name != item.name || quantity != current || unit != item.unit ||
        party != item.party || note != item.note
    val quantityNum = parseDecimal(quantity)
    Row(horizontalArrangement = b.c.b.c.a.a(8.dp)) {
        // Edited values must pass their own check (non-blank name, parsed quantity above zero)
        // before saving.
        if (changed) {
            AppButton(
                onClick = { onEvent(item, name, quantityNum, unit, party, note) },
                enabled = enabled && name.isNotBlank() && quantityNum != null && quantityNum > 0.0,
            ) { al.a("Saqlash") }
        } else {
            // Confirming sends the unedited entry, so it checks the original name and quantity,
            // not the fields.
            AppButton(
                onClick = { onSelect(item) },
                enabled = enabled && item.quantity != null && item.name.isNotBlank(),
            ) { al.a("Tasdiqlash") }
        }
    }
}
