/*
 * Builds the desktop warehouse (Ombor) module: a tab row switches between a command conversation,
 * a stock remainder table for a date, a paged movement report and a per-object stock list. In the
 * conversation, typed text is posted to the server, and each answer comes back as entry previews
 * that the user can edit, send back for checking, or confirm, all through sendOmborCommand. The
 * report tab keeps its filters, page offset, rows, error and loading flag in Compose state, and
 * passes them as MutableState into top-level helpers that change them from coroutines on the
 * composable's scope. Both network paths set their busy flag before launching the request and
 * clear it after the answer is handled, and the buttons read that flag to stay disabled in
 * between. Each table gets one sort-key function and one display function per column.
 */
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
import uz.anncorp.smeta.feature.warehouse.WarehouseItem
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.text.input.ImeAction
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.HintText
import uz.anncorp.qurai.ui.components.WarningNote
import uz.anncorp.smeta.core.data.parseDecimal
import uz.anncorp.smeta.shared.domain.preview.EntryPreview
import androidx.compose.material3.Text
import java.time.LocalDate
import uz.anncorp.qurai.ui.components.DataTable
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.SectionTitle
import uz.anncorp.qurai.ui.components.TableColumn
import uz.anncorp.smeta.core.data.matchesSearch
import uz.anncorp.smeta.feature.common.StockLine
import androidx.compose.material3.MaterialTheme
import uz.anncorp.qurai.ui.components.AppDropdown
import uz.anncorp.qurai.ui.components.DateField
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import uz.anncorp.smeta.core.data.NumberFormats
import uz.anncorp.smeta.core.data.TextFormats
import uz.anncorp.smeta.feature.report.MovementRow
import uz.anncorp.smeta.feature.report.Reports
import uz.anncorp.smeta.feature.warehouse.DocumentKinds
import uz.anncorp.smeta.feature.warehouse.StockDocument
import uz.anncorp.smeta.feature.warehouse.Warehouse
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.snapshots.SnapshotStateList
import androidx.compose.ui.text.font.FontWeight
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.put
import uz.anncorp.qurai.ui.components.ButtonVariant
import uz.anncorp.smeta.feature.common.buildOmborCommand
import uz.anncorp.smeta.shared.domain.preview.buildCheckCommand
import uz.anncorp.smeta.shared.domain.preview.buildConfirmCommand
import uz.anncorp.smeta.shared.domain.preview.parseEntryPreviews

/**
 * Obyektlar bo'yicha ombordagi material qoldiqlari jadvali, material nomi bo'yicha qidiruv bilan.
 */
@Composable
private fun OmborObjects(app: AppContext) {
    val businessId = app.company.id
    // Javob kesh orqali olinadi, kalit biznes id bo'yicha.
    val state = rememberLoaded(businessId, app.reloadKey) { app.repository.fetchStock(businessId) }
    // The search text stays local to this tab and filters rows in memory on each recomposition, so
    // typing never starts a new fetch.
    var search by remember { mutableStateOf("") }

    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        AppTextField(
            search,
            { search = it },
            Modifier.width(360.dp),
            "Material qidirish",
            singleLine = true,
        )
        // A null state is treated as a load that hasn't finished; returning early keeps the banner
        // and table from reading data that isn't there yet.
        if (state == null) {
            LoadingIndicator()
            return@Column
        }
        Banner(state, currentComposer, 0)
        // Maps object id to display name from app.selections. An object with no entry is shown by
        // its numeric id in the Obyekt column and sorts under an empty key.
        val names = app.selections.associate { it.id to it.name }
        // A result that has no data falls back to an empty list, so the table shows zero rows
        // instead of failing. Each remaining row must pass matchesSearch on its material for the
        // current text.
        val rows = (state.dataOrNull() ?: emptyList()).filter { matchesSearch(it.material, search) }
        // The count is for the filtered rows, not for everything the server returned.
        HintText("${rows.size} ta qator")

        DataTable(
            rows,
            listOf<TableColumn<WarehouseItem>>(
                TableColumn(
                    "Obyekt",
                    300.dp,
                    sortKey = { names[it.objectId].orEmpty() },
                    format = { names[it.objectId] ?: it.objectId.toString() },
                ),
                TableColumn(
                    "Material",
                    420.dp,
                    sortKey = { it.material },
                    format = { it.material },
                ),
                TableColumn(
                    "Qoldiq",
                    130.dp,
                    isNumeric = true,
                    sortKey = { it.balance },
                    format = { NumberFormats.formatQuantity(it.balance) },
                ),
                TableColumn(
                    "Oxirgi",
                    110.dp,
                    sortKey = { it.lastDate },
                    format = { it.lastDate?.toString().orEmpty() },
                ),
            ),
        )
    }
}

@Composable
private fun OmborCommands(appContext: AppContext, warehouse: Warehouse) {
    // The user id is sent as "user" with each typed command and is also passed into the check and
    // confirm commands.
    val accountId = appContext.user.id
    // Keyed on the account and warehouse, so switching either starts a fresh message list instead
    // of showing the previous warehouse's conversation.
    val messages = remember(accountId, warehouse.id) { mutableStateListOf<OmborMessage>() }
    // The draft command is reset on the same keys, so unsent text never carries over to another
    // warehouse.
    val command = remember(accountId, warehouse.id) { mutableStateOf("") }
    // The input, the send button and the message list all share this flag. While it is true,
    // submitAnalysisAction returns at once and previews are disabled.
    val isSending = remember { mutableStateOf(false) }
    // An empty string means there is no error; renderMessages adds the error row only when the
    // text is not blank.
    val replyError = remember(accountId, warehouse.id) { mutableStateOf("") }
    // Coroutines launched by the send helpers run on this composition-bound scope.
    val scope = rememberCoroutineScope()
    val listState = rememberLazyListState()

    // Keep the newest message in view whenever the list grows or shrinks
    LaunchedEffect(messages.size) {
        // The guard is needed because an empty list would ask to scroll to index -1.
        if (messages.isNotEmpty()) {
            listState.animateScrollToItem(messages.size - 1)
        }
    }

    Column(
        modifier = Modifier.fillMaxSize(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        HintText("Yozing: \u00absement 10 qop keldi\u00bb, \u00abarmatura 2 tonna chiqdi\u00bb, \u00absement qoldig'i\u00bb, \u00abshu oy kirim chiqim hisoboti\u00bb. Server tushunadi, siz tasdiqlaysiz.")
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            state = listState,
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            // The LazyListScope is passed in so that renderMessages can add the message items and
            // the trailing status items to this list.
            renderMessages(messages, scope, appContext, accountId, warehouse, replyError, isSending, this)
        }
        Row(
            horizontalArrangement = Arrangement.spacedBy(8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Pressing Enter (ImeAction.Send) calls the same submit as the button. That path has
            // no enabled check, so the submit function itself rejects blank text and a send
            // already in flight.
            AppTextField(
                value = command.value,
                onValueChange = { command.value = it },
                modifier = Modifier.weight(1f),
                label = "Buyruq",
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Send),
                keyboardActions = KeyboardActions(onSend = {
                    submitAnalysisAction(messages, accountId, warehouse, command, replyError, scope, isSending, appContext)
                }),
            )
            AppButton(
                onClick = {
                    submitAnalysisAction(messages, accountId, warehouse, command, replyError, scope, isSending, appContext)
                },
                enabled = !isSending.value && !command.value.isBlank(),
                content = { OmborComposables.sendContent(this, currentComposer, 0) },
            )
        }
    }
}

// Preview of a recognised ombor entry: editable fields, stock info, warnings and the save/confirm button.
// The edited values are kept per entry id.
@Composable
private fun previewCard(
    item: EntryPreview,
    enabled: Boolean,
    onConfirm: (EntryPreview) -> Unit,
    onSave: (EntryPreview, String, Double?, String, String, String) -> Unit,
) {
    // Both "chiqim" and "rasxod" count as outgoing. Any other type is labelled Kirim and asks for
    // a supplier (Yetkazuvchi) instead of a receiver.
    val isChiqim = item.type == "chiqim" || item.type == "rasxod"
    // The editable fields are remembered per item.id. The same id keeps the user's edits across
    // recompositions, and a preview with a new id starts again from the server's values.
    var name by remember(item.id) { mutableStateOf(item.name) }
    // The quantity is edited as formatted text; a null quantity starts as an empty field.
    var quantity by remember(item.id) { mutableStateOf(item.quantity?.let { NumberFormats.formatQuantity(it) } ?: "") }
    var unit by remember(item.id) { mutableStateOf(item.unit) }
    var party by remember(item.id) { mutableStateOf(item.party) }
    var note by remember(item.id) { mutableStateOf(item.note) }
    Text(if (isChiqim) "Chiqim (tasdiqlang)" else "Kirim (tasdiqlang)", fontWeight = FontWeight.SemiBold)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        AppTextField(name, { name = it }, Modifier.width(300.dp), "Material", singleLine = true, enabled = enabled)
        AppTextField(quantity, { quantity = it }, Modifier.width(120.dp), "Miqdor", singleLine = true, enabled = enabled)
        AppTextField(unit, { unit = it }, Modifier.width(100.dp), "Birlik", singleLine = true, enabled = enabled)
    }
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        AppTextField(
            party,
            { party = it },
            Modifier.width(300.dp),
            if (isChiqim) "Qabul qiluvchi" else "Yetkazuvchi",
            singleLine = true,
            enabled = enabled,
        )
        AppTextField(note, { note = it }, Modifier.width(220.dp), "Izoh", singleLine = true, enabled = enabled)
    }
    if (item.objectName.isNotBlank()) Text("Obyekt: ${item.objectName}")
    // The before → after line appears when at least one of the two stock values is known; the
    // other is passed to formatQuantity as null.
    if (item.beforeStock != null || item.afterStock != null) {
        Text("Qoldiq: ${NumberFormats.formatQuantity(item.beforeStock)} → ${NumberFormats.formatQuantity(item.afterStock)}")
    }
    if (item.priceMissing) {
        WarningNote("Narx kiritilmagan: narxsiz saqlanadi (keyin qo'yish mumkin)")
    }
    // Each analysis string from the server is shown on its own line in the theme's error colour.
    item.analysis.forEach { Text(it, color = MaterialTheme.colorScheme.error) }

    // Mazmun o'zgargan bo'lsa — Saqlash, bo'lmasa — Tasdiqlash
    val current = item.quantity?.let { NumberFormats.formatQuantity(it) } ?: ""
    val changed = name != item.name || quantity != current || unit != item.unit ||
        party != item.party || note != item.note
    // Text that parseDecimal can't read gives null, which keeps Saqlash disabled through the check
    // below.
    val quantityNum = parseDecimal(quantity)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Example: if the quantity is changed from "10" to "12", Saqlash appears and sends 12.0
        // for a new check. If it is typed back to "10", the card counts as unchanged and
        // Tasdiqlash returns.
        if (changed) {
            AppButton(
                onClick = { onSave(item, name, quantityNum, unit, party, note) },
                enabled = enabled && name.isNotBlank() && quantityNum != null && quantityNum > 0.0,
            ) { Text("Saqlash") }
        } else {
            AppButton(
                onClick = { onConfirm(item) },
                enabled = enabled && item.quantity != null && item.name.isNotBlank(),
            ) { Text("Tasdiqlash") }
        }
    }
}

@Composable
private fun OmborStock(ctx: AppContext, warehouse: Warehouse) {
    // dateFrom is the text bound to the date field; dateTo is what the fetch receives, and null
    // stands for today.
    var dateFrom by remember { mutableStateOf("") }
    var dateTo by remember { mutableStateOf<String?>(null) }
    var search by remember { mutableStateOf("") }
    // The reload key joins dateTo and reloadKey, so picking a date or bumping reloadKey reloads.
    // Example: with no date picked, the key becomes "null|" followed by the reloadKey.
    val result = rememberLoaded(warehouse.id, "${dateTo}|${ctx.reloadKey}") {
        ctx.repository.fetchStockRemainders(ctx.company.id, warehouse.id, dateTo)
    }
    val dateBad = dateFrom.isNotBlank() && runCatching { LocalDate.parse(dateFrom) }.isFailure
    Column(Modifier.fillMaxWidth(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            DateField(
                value = dateFrom.takeIf { it.isNotBlank() },
                onChange = { dateFrom = it; dateTo = it },
                modifier = Modifier.width(220.dp),
                label = "Sana (bo'sh = bugun)"
            )
            AppButton(
                onClick = { dateFrom = ""; dateTo = null },
                enabled = dateFrom.isNotBlank()
            ) { Text("Tozalash") }
            AppTextField(
                value = search,
                onValueChange = { search = it },
                modifier = Modifier.width(260.dp),
                placeholder = "Material qidirish",
                singleLine = true
            )
        }
        when (val loaded = result) {
            null -> LoadingIndicator()
            else -> {
                Banner(loaded, currentComposer, 0)
                val all = loaded.dataOrNull() ?: emptyList()
                // A blank search keeps every row without calling matchesSearch.
                val items = all.filter { search.isBlank() || matchesSearch(it.materialName, search) }
                SectionTitle(
                    text = "${warehouse.name}: ${dateTo ?: "bugungi"} qoldiq, ${items.size} ta material"
                )
                DataTable(
                    rows = items,
                    columns = listOf(
                        TableColumn<StockLine>("Material", 420.dp, sortKey = { it.materialName }) { it.materialName },
                        TableColumn<StockLine>("Birlik", 80.dp, sortKey = { it.unit }) { it.unit },
                        TableColumn<StockLine>("Qoldiq", 130.dp, isNumeric = true, sortKey = { it.balance }) { r ->
                            r.balance.toString()
                        },
                        TableColumn<StockLine>("Kirim", 130.dp, isNumeric = true, sortKey = { it.incoming }) { r ->
                            r.incoming.toString()
                        },
                        TableColumn<StockLine>("Chiqim", 130.dp, isNumeric = true, sortKey = { it.outgoing }) { r ->
                            r.outgoing.toString()
                        },
                        TableColumn<StockLine>("Oxirgi harakat", 130.dp, sortKey = { it.lastMovement }) { r ->
                            r.lastMovement?.toString() ?: ""
                        }
                    ))
            }
        }
    }
}

// Warehouse movement report: period and filter inputs, period shortcuts,
// the loaded rows with their messages, paging buttons and the table.
private val PageSize = 500

@Composable
private fun OmborReport(
    context: AppContext,
    warehouse: Warehouse,
) {
    // today is read again on each recomposition; the default range and every period shortcut are
    // computed from it.
    val today = LocalDate.now()
    // The default range runs from the first day of the current month to today.
    val dateFrom = remember { mutableStateOf(today.withDayOfMonth(1).toString()) }
    val dateTo = remember { mutableStateOf(today.toString()) }
    val query = remember { mutableStateOf("") }
    val direction = remember { mutableStateOf<String?>(null) }
    // This holds the index of the first row on the shown page. loadReport sets it before each
    // request, and the paging buttons step it by PageSize.
    val offset = remember { mutableStateOf(0) }
    // Holds the report rows and the server's messages. It stays null until the first successful
    // load, and a failed load leaves the previous result on screen.
    val result = remember { mutableStateOf<Pair<List<MovementRow>, List<String>>?>(null) }
    val error = remember { mutableStateOf<String?>(null) }
    val loading = remember { mutableStateOf(false) }
    val scope = rememberCoroutineScope()

    // Blank dates are allowed and are sent as null. A non-blank date must parse as an ISO
    // LocalDate, otherwise the show button stays disabled. Only success or failure of this block
    // is used, not the parsed value.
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
            // Changing the dates, the material or the direction only updates state; nothing loads
            // until the show button or a paging button is pressed.
            DateField(value = dateFrom.value.ifBlank { null }, onChange = { onFromDateChange(dateFrom, it) }, modifier = Modifier.width(150.dp), label = "Dan")
            DateField(value = dateTo.value.ifBlank { null }, onChange = { onToDateChange(dateTo, it) }, modifier = Modifier.width(150.dp), label = "Gacha")
            AppTextField(
                value = query.value,
                onValueChange = { onQueryChange(query, it) },
                modifier = Modifier.width(200.dp),
                label = "Material",
                singleLine = true,
            )
            // The null option stands for both directions and is sent as a null direction.
            AppDropdown(
                value = direction.value,
                options = listOf(null, "prixod", "rasxod"),
                optionText = { directionLabel(it) },
                onChange = { onDirectionChange(direction, it) },
                label = "Kirim va chiqim",
            )

            AppButton(
                onClick = { onRefresh(scope, loading, error, offset, context, warehouse, dateFrom, dateTo, query, direction, result) },
                enabled = inputsValid && !loading.value,
                content = { OmborComposables.showContent(this, currentComposer, 0) },
            )
        }

        Row(
            horizontalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            AppButton(
                onClick = { selectToday(today, dateFrom, dateTo) },
                content = { OmborComposables.todayRangeContent(this, currentComposer, 0) },
            )
            AppButton(
                onClick = { selectLastWeek(today, dateFrom, dateTo) },
                content = { OmborComposables.sevenDaysRangeContent(this, currentComposer, 0) },
            )

            AppButton(
                onClick = { selectThisMonth(today, dateFrom, dateTo) },
                content = { OmborComposables.thisMonthRangeContent(this, currentComposer, 0) },
            )

            AppButton(
                onClick = { selectLastMonth(today, dateFrom, dateTo) },
                content = { OmborComposables.lastMonthRangeContent(this, currentComposer, 0) },
            )

            AppButton(
                onClick = { selectThisYear(today, dateFrom, dateTo) },
                content = { OmborComposables.thisYearRangeContent(this, currentComposer, 0) },
            )
        }

        // loadReport clears the error at the start of each load, so a message stays visible only
        // until the next attempt.
        error.value?.let {
            Text(it, color = MaterialTheme.colorScheme.error)
        }

        if (loading.value) {
            LoadingIndicator()
        }

        // The result is not cleared when filters change, so the rows shown are from the last
        // successful load until a new one succeeds.
        val currentRows = result.value
        if (currentRows != null) {
            val (materials, messages) = currentRows
            Column {
                for (message in messages) {
                    Text(message)
                }
            }
            HintText(
                text = "${materials.size} qator ko'rsatilmoqda (${offset.value + 1}-${offset.value + materials.size})",
            )
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                AppButton(
                    onClick = { onPreviousPage(offset, scope, loading, error, context, warehouse, dateFrom, dateTo, query, direction, result) },
                    enabled = offset.value > 0 && !loading.value,
                    content = { OmborComposables.previousPageContent(this, currentComposer, 0) },
                )

                AppButton(
                    onClick = { onNextPage(offset, scope, loading, error, context, warehouse, dateFrom, dateTo, query, direction, result) },
                    enabled = materials.size >= PageSize && !loading.value,
                    content = { OmborComposables.nextPageContent(this, currentComposer, 0) },
                )
            }

            // The table holds only the current page, so sorting orders at most one page of rows,
            // not the whole report.
            DataTable(
                rows = materials,
                columns = listOf(
                    TableColumn("Sana", width = 100.dp, sortKey = ::movementDateValue, format = ::movementDateText),
                    TableColumn("Amal", width = 70.dp, sortKey = ::movementKindValue, format = ::movementKindText),
                    TableColumn("Material", width = 340.dp, sortKey = ::movementNameValue, format = ::movementNameText),
                    TableColumn("Birlik", width = 70.dp, format = ::movementUnitText),
                    TableColumn("Miqdor", width = 110.dp, isNumeric = true, sortKey = ::movementQuantityValue, format = ::movementQuantityText),
                    TableColumn("Kontragent", width = 220.dp, sortKey = ::movementCounterpartyValue, format = ::movementCounterpartyText),
                    TableColumn("Obyekt", width = 200.dp, sortKey = ::movementObjectValue, format = ::movementObjectText),
                    TableColumn("Narx (QQS siz)", width = 130.dp, isNumeric = true, sortKey = ::movementPriceValue, format = ::movementPriceText),
                    TableColumn("Summa QQS siz", width = 140.dp, isNumeric = true, sortKey = ::movementSumValue, format = ::movementSumText),
                    TableColumn("Summa QQS bilan", width = 150.dp, isNumeric = true, sortKey = ::movementSumWithVatValue, format = ::movementSumWithVatText),
                ),
            )
        }
    }
}

private fun formatKindValue(kind: MovementRow): String = Reports.formatKind(kind.kind)
private fun getKindValue(kind: MovementRow): Comparable<*>? = kind.date
private fun formatKindRaw(kind: MovementRow): String = TextFormats.formatDate(kind.date)

// Loads one page of the warehouse report starting at [offset]; blank filters are sent as null.
private fun loadReport(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    offsetState: MutableState<Int>,
    app: AppContext,
    warehouse: Warehouse,
    fromDate: MutableState<String>,
    toDate: MutableState<String>,
    query: MutableState<String>,
    direction: MutableState<String?>,
    result: MutableState<Pair<List<MovementRow>, List<String>>?>,
    offset: Int,
) {
    // Both flags are set before the coroutine starts, so the buttons disable on the same frame and
    // the old error disappears right away.
    loading.value = true
    error.value = null
    // The new offset is recorded before the request returns.
    offsetState.value = offset
    scope.launch {
        // The filter states are read when the coroutine runs. Blank texts are sent as null; the
        // direction is already null for both directions.
        val response = app.repository.fetchReport(
            app.company.id,
            warehouse.id,
            fromDate.value.ifBlank { null },
            toDate.value.ifBlank { null },
            query.value.ifBlank { null },
            direction.value,
            offset,
        )
        // A successful response whose body parseReport rejects is handled like a failure. Example:
        // with no errorMessage, that case shows "Hisobot olinmadi: HTTP " followed by the response
        // code.
        val report = if (response.isSuccess) Reports.parseReport(response.body) else null
        if (report != null) {
            result.value = report
        } else {
            // An offline response is checked first and gets its own message; every other failure
            // shows the error message, or the HTTP code when there is none.
            error.value =
                if (response.isOffline) "Oflayn: yozib bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring"
                else "Hisobot olinmadi: " + (response.errorMessage ?: "HTTP " + response.code)
        }
        // The status code is logged for both success and failure.
        AppLogger.log("ombor hisobot status=" + response.code)
        // loading is cleared only after the result or the error has been stored, so the buttons
        // come back with the new state already in place.
        loading.value = false
    }
}

private fun onFromDateChange(fromDate: MutableState<String>, value: String) {
    fromDate.value = value
}

private fun onToDateChange(toDate: MutableState<String>, value: String) {
    toDate.value = value
}

private fun onQueryChange(query: MutableState<String>, value: String) {
    query.value = value
}

/**
 * Both null and any value other than "prixod" or "rasxod" are labelled as both directions.
 */
private fun directionLabel(direction: String?): String = when (direction) {
    "prixod" -> "Faqat kirim"
    "rasxod" -> "Faqat chiqim"
    else -> "Kirim va chiqim"
}

private fun onDirectionChange(direction: MutableState<String?>, value: String?) {
    direction.value = value
}

private fun onRefresh(
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    offsetState: MutableState<Int>,
    app: AppContext,
    warehouse: Warehouse,
    fromDate: MutableState<String>,
    toDate: MutableState<String>,
    query: MutableState<String>,
    direction: MutableState<String?>,
    result: MutableState<Pair<List<MovementRow>, List<String>>?>,
) {
    // A refresh always starts at offset 0.
    loadReport(scope, loading, error, offsetState, app, warehouse, fromDate, toDate, query, direction, result, 0)
}

private fun selectToday(today: LocalDate, fromDate: MutableState<String>, toDate: MutableState<String>) {
    fromDate.value = today.toString()
    toDate.value = today.toString()
}

private fun selectLastWeek(today: LocalDate, fromDate: MutableState<String>, toDate: MutableState<String>) {
    // minusDays(6) gives seven days that include today.
    fromDate.value = today.minusDays(6L).toString()
    toDate.value = today.toString()
}

private fun selectThisMonth(today: LocalDate, fromDate: MutableState<String>, toDate: MutableState<String>) {
    fromDate.value = today.withDayOfMonth(1).toString()
    toDate.value = today.toString()
}

private fun selectLastMonth(today: LocalDate, fromDate: MutableState<String>, toDate: MutableState<String>) {
    // The range covers all of the previous month: day 1 through lengthOfMonth. Example: from the
    // 31st of a month, minusMonths gives the last valid day of the month before, and the range is
    // still that month's first to last day.
    val lastMonth = today.minusMonths(1L)
    fromDate.value = lastMonth.withDayOfMonth(1).toString()
    toDate.value = lastMonth.withDayOfMonth(lastMonth.lengthOfMonth()).toString()
}

private fun selectThisYear(today: LocalDate, fromDate: MutableState<String>, toDate: MutableState<String>) {
    // withDayOfYear(1) is the first of January of the current year.
    fromDate.value = today.withDayOfYear(1).toString()
    toDate.value = today.toString()
}

// Pages hold 500 rows; the previous page never goes below offset 0.
private fun onPreviousPage(
    offsetState: MutableState<Int>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    app: AppContext,
    warehouse: Warehouse,
    fromDate: MutableState<String>,
    toDate: MutableState<String>,
    query: MutableState<String>,
    direction: MutableState<String?>,
    result: MutableState<Pair<List<MovementRow>, List<String>>?>,
) {
    // Example: at offset 500 this loads offset 0; an offset below 500 also clamps to 0.
    loadReport(scope, loading, error, offsetState, app, warehouse, fromDate, toDate, query, direction, result,
        (offsetState.value - PageSize).coerceAtLeast(0))
}

private fun onNextPage(
    offsetState: MutableState<Int>,
    scope: CoroutineScope,
    loading: MutableState<Boolean>,
    error: MutableState<String?>,
    app: AppContext,
    warehouse: Warehouse,
    fromDate: MutableState<String>,
    toDate: MutableState<String>,
    query: MutableState<String>,
    direction: MutableState<String?>,
    result: MutableState<Pair<List<MovementRow>, List<String>>?>,
) {
    // No upper limit is applied here; the Next button is only enabled after a full page.
    loadReport(scope, loading, error, offsetState, app, warehouse, fromDate, toDate, query, direction, result,
        offsetState.value + PageSize)
}

/**
 * Each column has a pair of functions: a nullable Comparable used as the sort key, and a string
 * used for display.
 */
private fun movementDateValue(row: MovementRow): Comparable<*>? = row.date
private fun movementDateText(row: MovementRow): String = TextFormats.formatDate(row.date)
private fun movementCodeValue(row: MovementRow): Comparable<*>? = row.code
private fun movementCodeText(row: MovementRow): String = row.code
/**
 * The name is lower-cased for sorting, so upper- and lower-case names sort together.
 */
private fun movementNameValue(row: MovementRow): Comparable<*> = row.name.lowercase()
private fun movementNameText(row: MovementRow): String = row.name
private fun movementQuantityValue(row: MovementRow): Comparable<*>? = row.quantity
private fun movementQuantityText(row: MovementRow): String = NumberFormats.formatQuantity(row.quantity)
private fun movementKindValue(row: MovementRow): Comparable<*>? = row.kind
private fun movementKindText(row: MovementRow): String = Reports.formatKind(row.kind)
private fun movementCounterpartyValue(row: MovementRow): Comparable<*>? = row.counterparty
private fun movementCounterpartyText(row: MovementRow): String = row.counterparty ?: ""
private fun movementCommentValue(row: MovementRow): Comparable<*>? = row.comment
private fun movementCommentText(row: MovementRow): String = row.comment ?: ""
private fun movementPriceValue(row: MovementRow): Comparable<*>? = row.price
private fun movementPriceText(row: MovementRow): String = formatAmount(row.price)
private fun movementSumValue(row: MovementRow): Comparable<*>? = row.sum
private fun movementSumText(row: MovementRow): String = formatAmount(row.sum)
private fun movementBalanceValue(row: MovementRow): Comparable<*>? = row.balance
private fun movementBalanceText(row: MovementRow): String = formatAmount(row.balance)
private fun movementUnitText(row: MovementRow): String = row.unit
private fun movementObjectValue(row: MovementRow): Comparable<*>? = row.objectName
private fun movementObjectText(row: MovementRow): String = row.objectName ?: ""
private fun movementSumWithVatValue(row: MovementRow): Comparable<*>? = row.sumWithVat
private fun movementSumWithVatText(row: MovementRow): String = formatAmount(row.sumWithVat)

private fun onDocumentSearchChange(search: MutableState<String>, value: String) {
    search.value = value
}

/**
 * The sort key is the counterparty's name in lower case; a missing id or unknown name sorts as an
 * empty string.
 */
private fun counterpartyValue(names: Map<Long, String>, document: StockDocument): Comparable<*> =
    (document.counterpartyId?.let { names[it] } ?: "").lowercase()

private fun counterpartyText(names: Map<Long, String>, document: StockDocument): String =
    document.counterpartyId?.let { names[it] } ?: "#${document.counterpartyId}"

private fun documentTitleValue(document: StockDocument): Comparable<*> = document.title.lowercase()
private fun documentTitleText(document: StockDocument): String = document.title
private fun documentTypeValue(document: StockDocument): Comparable<*>? = document.type
/**
 * The label for the document kind is joined with the formatted amount in one cell.
 */
private fun documentTypeText(document: StockDocument): String =
    DocumentKinds.label(document.type) + " " + NumberFormats.formatQuantity(document.amount)
private fun documentDateValue(document: StockDocument): Comparable<*>? = document.date
private fun documentDateText(document: StockDocument): String = TextFormats.formatDate(document.date)

/** The Ombor module: its four tabs work on the workplace's warehouse. */
@Composable
internal fun OmborScreen(app: AppContext) {
    // The Cmd tab opens first. Only the chosen tab is composed, so leaving a tab drops its
    // remembered state (search, dates, conversation), and it starts fresh when opened again.
    var tab by remember { mutableStateOf(DesktopTab.Cmd) }
    // The server keeps one warehouse per workplace, under the workplace's id.
    val warehouse = remember(app.company) { Warehouse(app.company.id, app.company.name) }
    Column(Modifier.fillMaxSize(), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // One button per DesktopTab entry; the selected tab uses the Primary variant.
            DesktopTab.entries.forEach {
                AppButton({ tab = it }, variant = if (tab == it) ButtonVariant.Primary else ButtonVariant.Secondary) { Text(it.title) }
            }
        }
        when (tab) {
            DesktopTab.Cmd -> OmborCommands(app, warehouse)
            DesktopTab.Stock -> OmborStock(app, warehouse)
            DesktopTab.Report -> OmborReport(app, warehouse)
            DesktopTab.Objects -> OmborObjects(app)
        }
    }
}

/** One turn of the Kirim / chiqim conversation: the typed command, or the server's answer to [request]. */
private class OmborMessage(
    val text: String,
    val isUser: Boolean,
    val request: JsonObject? = null,
    val entries: List<EntryPreview> = emptyList(),
)

/**
 * The conversation, then "Tekshirilmoqda..." while a command is on its way and the last error.
 * Only the newest answer can be edited, checked again or confirmed.
 */
private fun renderMessages(
    messages: SnapshotStateList<OmborMessage>,
    scope: CoroutineScope,
    ctx: AppContext,
    accountId: Long,
    warehouse: Warehouse,
    replyError: MutableState<String>,
    isSending: MutableState<Boolean>,
    list: LazyListScope,
) {
    /**
     * The local helpers pass the shared state through, so every recheck, edit check and confirm
     * goes through sendOmborCommand with the same busy and error handling.
     */
    fun send(request: JsonObject) = sendOmborCommand(request, messages, ctx, replyError, isSending, scope)
    fun confirm(entries: List<EntryPreview>) = send(buildConfirmCommand(ctx.company.id, warehouse.id, accountId, entries))
    list.items(messages.size) { i ->
        val message = messages[i]
        // Only the newest message is active, and only while nothing is being sent. Older answers
        // stay read-only.
        val active = i == messages.lastIndex && !isSending.value
        Column(verticalArrangement = Arrangement.spacedBy(6.dp)) {
            if (message.text.isNotBlank()) Text(message.text, fontWeight = if (message.isUser) FontWeight.SemiBold else null)
            // Saving an edited preview sends a check command with an edited copy of the entry.
            // Confirming one preview sends a confirm command for that entry alone.
            message.entries.forEach { entry ->
                previewCard(entry, active, { confirm(listOf(it)) }) { item, name, quantity, unit, party, note ->
                    send(buildCheckCommand(ctx.company.id, warehouse.id, accountId, item.copy(name = name, quantity = quantity, unit = unit, party = party, note = note)))
                }
            }
            val request = message.request
            // The recheck and confirm-all row appears only on answers that have both a request and
            // entries; user messages have neither.
            if (request != null && message.entries.isNotEmpty()) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                    AppButton({ send(request) }, enabled = active) { OmborComposables.recheckContent(this, currentComposer, 0) }
                    AppButton({ confirm(message.entries) }, enabled = active, variant = ButtonVariant.Primary) {
                        OmborComposables.confirmContent(this, currentComposer, 0)
                    }
                }
            }
        }
    }
    /**
     * These items come after the messages, so the checking indicator and the error appear at the
     * bottom of the list.
     */
    if (isSending.value) list.item { OmborComposables.checkingContent(this, currentComposer, 0) }
    if (replyError.value.isNotBlank()) list.item { Text(replyError.value, color = MaterialTheme.colorScheme.error) }
}

/** Sends the typed command to the server for analysis; the answer comes back as entries to check. */
private fun submitAnalysisAction(
    messages: SnapshotStateList<OmborMessage>,
    accountId: Long,
    warehouse: Warehouse,
    command: MutableState<String>,
    replyError: MutableState<String>,
    scope: CoroutineScope,
    isSending: MutableState<Boolean>,
    ctx: AppContext,
) {
    // The text is trimmed first, so a command of only spaces ends here without adding a message.
    val text = command.value.trim()
    // Rejects a second send while one is in flight; the Enter key can reach here even when the
    // button is disabled.
    if (text.isEmpty() || isSending.value) return
    // The user's message is added and the field cleared before the request, so the text appears in
    // the conversation at once.
    messages.add(OmborMessage(text, true))
    command.value = ""
    // The "tahlil" command carries the user id and the raw text as "user" and "matn".
    val request = buildOmborCommand("tahlil", ctx.company.id, warehouse.id) {
        it.put("user", accountId)
        it.put("matn", text)
    }
    sendOmborCommand(request, messages, ctx, replyError, isSending, scope)
}

/** Posts one warehouse command and adds the answer to the conversation, or shows why it failed. */
private fun sendOmborCommand(
    request: JsonObject,
    messages: SnapshotStateList<OmborMessage>,
    ctx: AppContext,
    replyError: MutableState<String>,
    isSending: MutableState<Boolean>,
    scope: CoroutineScope,
) {
    // Set before launching so that every button tied to isSending disables at once.
    isSending.value = true
    replyError.value = ""
    scope.launch {
        val response = ctx.repository.postStockOrder(request)
        // parseEntryPreviews gives a pair: first the entry previews, second the server's messages.
        // A null result from a successful response falls through to the error branch.
        val answer = if (response.isSuccess) parseEntryPreviews(response.body) else null
        when {
            // The messages are joined one per line into the answer's text. The request is stored
            // with the answer so that it can be re-sent from the list.
            answer != null -> messages.add(OmborMessage(answer.second.joinToString("\n"), false, request, answer.first))
            // A failure adds no message, so the previous last message stays active for another try
            // once isSending clears.
            response.isOffline -> replyError.value = "Oflayn: buyruqlar faqat onlayn ishlaydi"
            else -> replyError.value = "Xato: " + (response.errorMessage ?: "HTTP " + response.code)
        }
        // Cleared after the answer or the error is stored, which makes the newest message active
        // again.
        isSending.value = false
    }
}
