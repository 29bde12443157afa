/*
 * Shows a scrolling page of sample component groups, chosen by a string argument. The groups map
 * links each group name to a composable, and GalleryScreen draws a title and that composable for
 * every selected name. Each sample group keeps its own remembered state, so clicks, typed text and
 * the open dialog survive recomposition while the group stays on screen.
 */
package uz.anncorp.qurai.ui.gallery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppDialog
import uz.anncorp.qurai.ui.components.AppDropdown
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.BannerTone
import uz.anncorp.qurai.ui.components.ButtonVariant
import uz.anncorp.qurai.ui.components.DataTable
import uz.anncorp.qurai.ui.components.DateField
import uz.anncorp.qurai.ui.components.EmptyState
import uz.anncorp.qurai.ui.components.HintText
import uz.anncorp.qurai.ui.components.InfoRow
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.SectionTitle
import uz.anncorp.qurai.ui.components.StatCard
import uz.anncorp.qurai.ui.components.StatusBanner
import uz.anncorp.qurai.ui.components.TableColumn

/**
 * linkedMapOf keeps insertion order, so both the page and the list of names in the not-found
 * message follow this order. The keys are lowercase, which the lookup below relies on.
 */
private val groups: Map<String, @Composable () -> Unit> = linkedMapOf(
    "buttons" to { Buttons() },
    "fields" to { Fields() },
    "tables" to { Table() },
    "feedback" to { Feedback() },
    "dialogs" to { Dialogs() },
)

/** The component gallery (`--gallery=`): "" shows every group, a group name only that group. */
@Composable
fun GalleryScreen(arg: String) {
    // A blank arg selects every key. Otherwise the arg is trimmed, lowercased and compared for
    // equality: " Tables " selects only tables, and an unknown name gives an empty list.
    val shown = if (arg.isBlank()) groups.keys else groups.keys.filter { it == arg.trim().lowercase() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp), Arrangement.spacedBy(16.dp)) {
        // An unknown name shows a message that lists the valid names joined by ", ".
        if (shown.isEmpty()) EmptyState("Bunday guruh yo'q: $arg (bor: ${groups.keys.joinToString()})")
        for (name in shown) {
            SectionTitle(name)
            // getValue cannot miss here, because every name in shown comes from groups.keys.
            groups.getValue(name)()
        }
    }
}

@Composable
private fun Buttons() {
    // All three enabled buttons share this counter; the disabled button never increments it.
    var clicks by remember { mutableStateOf(0) }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // One button is drawn per enum entry, so a new variant appears here without changes.
        for (variant in ButtonVariant.entries) AppButton({ clicks++ }, variant = variant) { Text(variant.name) }
        AppButton({}, enabled = false, variant = ButtonVariant.Primary) { Text("O'chirilgan") }
    }
    HintText("Bosishlar: $clicks")
}

@Composable
private fun Fields() {
    var text by remember { mutableStateOf("") }
    var date by remember { mutableStateOf("") }
    // The initial choice must equal one of the options listed below, or the menu shows no ✓.
    var choice by remember { mutableStateOf("prixod") }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        AppTextField(text, { text = it }, Modifier.width(240.dp), "Matn", singleLine = true)
        // date starts empty and changes only to a valid date or "", as DateField reports them.
        DateField(date, { date = it }, Modifier.width(180.dp), "Sana")
        AppDropdown(listOf("prixod", "rasxod"), choice, { it }, { choice = it }, label = "Tur")
    }
    AppTextField("", {}, Modifier.width(240.dp), "O'chirilgan", enabled = false)
}

@Composable
private fun Table() {
    // The second column's sortKey returns the Double, so it sorts numerically; the first column
    // sorts by name.
    val rows = listOf("Sement" to 12.5, "Armatura" to 3.0, "Qum" to 40.0)
    // The fixed 160.dp height gives DataTable's LazyColumn the bounded height it needs inside this
    // vertically scrolling Column.
    DataTable(
        rows,
        listOf(
            TableColumn("Material", 200.dp, sortKey = { it.first }) { it.first },
            TableColumn("Miqdor", 120.dp, true, { it.second }) { it.second.toString() },
        ),
        Modifier.height(160.dp),
    )
}

@Composable
private fun Feedback() {
    LoadingIndicator(text = "Yuklanmoqda...")
    StatusBanner("Oflayn: oxirgi saqlangan nusxa", tone = BannerTone.Warning)
    StatusBanner("Xato: server javob bermadi", tone = BannerTone.Error)
    EmptyState("Ma'lumot yo'q")
    // StatCard's end padding spaces the two cards in the Row.
    Row { StatCard("Qarz jami", "1 250 000"); StatCard("Shartnoma", "7") }
    InfoRow("Raqam", "A-17")
    HintText("Izoh matni")
}

@Composable
private fun Dialogs() {
    var open by remember { mutableStateOf(false) }
    AppButton({ open = true }) { Text("Oynani ochish") }
    // The dialog exists only while open is true. Both dismissing it and pressing its button set
    // open back to false.
    if (open) {
        AppDialog("Tasdiqlash", { open = false }, buttons = {
            AppButton({ open = false }, variant = ButtonVariant.Tertiary) { Text("Yopish") }
        }) { InfoRow("Turi", "Akt") }
    }
}
