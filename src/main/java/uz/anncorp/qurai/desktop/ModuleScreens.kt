/*
 * Renders the main window's content area. ContentSlot shows either the assistant chat or the
 * screen of the chosen Module, under a header with the object or company name. Each module screen
 * loads its data through rememberLoaded, keyed on the selected object or company plus
 * AppContext.reloadKey, so F5 restarts every load. Screens that write (Fakt, notifications, F-2
 * steps, approvals, uploads) also bump a local counter that is part of a load key, so that screen
 * reloads after the write. Until a result arrives a screen shows LoadingIndicator, then passes the
 * result to Banner and draws the data. BridgeProgress registers a DesktopBridge with the shared
 * syncController while a module whose id is in the bridge's names is on screen, and unregisters it
 * when that module leaves.
 */
package uz.anncorp.qurai.desktop

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uz.anncorp.qurai.ui.components.AppButton
import uz.anncorp.qurai.ui.components.AppDropdown
import uz.anncorp.qurai.ui.components.AppTextField
import uz.anncorp.qurai.ui.components.ButtonVariant
import uz.anncorp.qurai.ui.components.DataTable
import uz.anncorp.qurai.ui.components.HintText
import uz.anncorp.qurai.ui.components.LoadingIndicator
import uz.anncorp.qurai.ui.components.TableColumn
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.ItemSubmitter
import uz.anncorp.smeta.core.data.NumberFormats
import uz.anncorp.smeta.core.data.TextFormats
import uz.anncorp.smeta.core.data.Transaction
import uz.anncorp.smeta.core.data.matchesSearch
import uz.anncorp.smeta.core.data.parseDecimal
import uz.anncorp.smeta.feature.common.Product
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.shared.bridge.SyncController

/** Takes the files and progress of the Smeta, F-2 and Nakop modules while one of them is shown. */
internal val syncController = SyncController()

/**
 * Runs [load] when the keys change; null while it runs. Every module screen reads through this,
 * with the loader classes (or a repository call) as [load].
 */
@Composable
internal fun <T> rememberLoaded(key1: Any?, key2: Any?, load: suspend () -> ApiResult<T>): ApiResult<T>? {
    // The state is remembered per key pair. When a key changes, the old result is dropped to null
    // at once, so the caller shows its loading state instead of stale data until the new load
    // finishes.
    var result by remember(key1, key2) { mutableStateOf<ApiResult<T>?>(null) }
    // The effect uses the same keys, so a key change cancels the effect still running and only a
    // load for the current keys stores its result; load runs on Dispatchers.IO, off the UI thread.
    LaunchedEffect(key1, key2) { result = withContext(Dispatchers.IO) { load() } }
    return result
}

/** The main screen's content area: the chosen module's screen, or the assistant chat. */
@Composable
fun ContentSlot(
    module: Module?,
    hud: Boolean,
    focusKey: Int,
    refreshKey: Int,
    onClose: () -> Unit,
    app: AppContext,
    chatState: ChatState,
) {
    // F5 bumps refreshKey; every screen keys its loads on reloadKey.
    LaunchedEffect(refreshKey) { if (refreshKey > 0) app.reload() }
    // With no module, or with hud set, the chat fills the area and focusKey is handed to it; no
    // header, bridge or module screen is drawn.
    if (module == null || hud) {
        ChatPanel(chatState, focusKey = focusKey)
        return
    }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            // Modules with needsObject show the selected object's name, or an empty title when
            // none is selected; the others show the company name.
            Text(
                if (module.needsObject) app.selected?.name.orEmpty() else app.company.name,
                Modifier.weight(1f),
                fontWeight = FontWeight.SemiBold,
            )
            AppButton(onClose) { Text("Yopish") }
        }
        // This runs before the object check, so a hosted module registers the bridge even while no
        // object is selected.
        BridgeProgress(module.id)
        val selected = app.selected
        // The selected!! calls below depend on this guard: with no selection they are reached only
        // by modules whose needsObject is false.
        if (module.needsObject && selected == null) {
            HintText("Avval Obyektlar bo'limida obyekt tanlang")
            return@Column
        }
        // The when has no else branch, so adding a Module entry needs a branch here.
        when (module) {
            Module.Objects -> ObjectsScreen(app)
            Module.Smeta -> SmetaScreen(app, selected!!)
            Module.F2 -> F2Screen(app, selected!!)
            Module.Fakt -> FaktScreen(app, selected!!)
            Module.Nakop -> NakopScreen(app, selected!!)
            Module.Narx -> NarxScreen(app)
            Module.Ombor -> OmborScreen(app)
            Module.Money -> MoneyScreen(app)
            Module.Docs -> DocsScreen(app)
            Module.Flow -> FlowScreen(app, selected!!)
            Module.Notif -> NotifScreen(app)
            Module.Settings -> SettingsScreen(app)
        }
    }
}

/**
 * While a module the bridge serves (Smeta, F-2, Nakop) is shown, the bridge is registered with the
 * sync engine and its progress is shown; moving between those modules keeps it registered.
 */
@Composable
private fun BridgeProgress(moduleId: String) {
    var progress by remember { mutableStateOf<String?>(null) }
    // The progress line is the text alone, or the text with a byte count when bytes is non-null;
    // for example ("Fayl", 2048) shows as "Fayl (2048 bayt)".
    val bridge = remember { DesktopBridge { text, bytes -> progress = if (bytes == null) text else "$text ($bytes bayt)" } }
    // The effect is keyed on hosted rather than on moduleId, so moving between two hosted modules
    // keeps one registration instead of unregistering and registering again.
    val hosted = moduleId in bridge.names
    LaunchedEffect(hosted) {
        if (!hosted) return@LaunchedEffect
        // The try block starts only after registration returns, so the unregister in finally runs
        // only for a bridge that was registered.
        RegisterBridgeLambda(syncController, bridge).runSuspend(this)
        try {
            // Suspends until hosted turns false or the composable leaves; the cancellation that
            // ends this wait is what runs the finally block.
            awaitCancellation()
        } finally {
            // NonCancellable lets the suspending unregister complete even though the effect's
            // coroutine is already cancelled. Without it the call would be cancelled at its first
            // suspension and the bridge would stay registered.
            withContext(NonCancellable) { UnregisterBridgeLambda(syncController).runSuspend(this) }
        }
    }
    // The last reported progress is shown only while a hosted module is on screen.
    if (hosted) progress?.let { HintText(it) }
}

@Composable
private fun ObjectsScreen(app: AppContext) {
    val searchText = remember { mutableStateOf("") }
    // The money map is loaded per company and is reloaded on F5; MoneyScreen loads it with the
    // same loader and keys.
    val money = rememberLoaded(app.company.id, app.reloadKey, LoadMoneyMapCoroutine(app))
    // The content gets both the raw result and its data, with an empty map while loading or on
    // failure; choosing an object writes app.selected, which the object-bound modules read.
    Column(Modifier.fillMaxSize()) {
        // A compiled lambda body runs in a group of its own under its trace key, as its composable lambda did.
        composableLambda(currentComposer, 958795289, true, ObjectsScreenContent(money, app, { app.selected = it }, searchText, money?.dataOrNull() ?: emptyMap()))(this, currentComposer, 0)
    }
}

/** The object's packet as a tree: its F-2 acts and its documents, each branch folding. */
@Composable
private fun ColumnScope.SmetaScreen(app: AppContext, sel: Selection) {
    // Open branches are remembered per object id, so switching objects starts with both branches
    // folded.
    var open by remember(sel.id) { mutableStateOf(setOf<String>()) }
    val packet = rememberLoaded(sel.id, app.reloadKey, LoadItemCoroutine(app, sel))
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
        // Expand-all opens both branch keys used below ("acts" and "docs"); collapse clears the
        // set.
        AppButton.button({ open = setOf("acts", "docs") }, null, true, ModuleComposables.expandAllLabel, currentComposer, 0, 2)
        AppButton.button({ open = emptySet() }, null, true, ModuleComposables.collapseLabel, currentComposer, 0, 2)
    }
    // Until the packet arrives, only the two buttons and the loading indicator show.
    if (packet == null) return LoadingIndicator()
    Banner(packet, currentComposer, 0)
    // A failed result stops after the Banner; the tree is drawn only from loaded data.
    val data = packet.dataOrNull() ?: return
    Column(Modifier.weight(1f).verticalScroll(rememberScrollState())) {
        Text(data.name, fontWeight = FontWeight.SemiBold)
        // Each branch is a key, a title and its lines. The lines show only while the key is in
        // open, but the count always shows, for example "▸ F-2 aktlar (3)" when folded.
        listOf(
            Triple("acts", "F-2 aktlar", data.acts.map { "${it.title}: ${it.status}" }),
            Triple("docs", "Hujjatlar", data.documents.map { "${TextFormats.formatDate(it.date)}  ${it.title}" }),
        ).forEach { (key, title, lines) ->
            val shown = key in open
            // Toggles only this branch's key and leaves the other branch as it is.
            AppButton({ open = if (shown) open - key else open + key }, variant = ButtonVariant.Tertiary) {
                Text((if (shown) "▾ " else "▸ ") + "$title (${lines.size})")
            }
            if (shown) lines.forEach { Text(it, Modifier.padding(start = 24.dp)) }
        }
    }
}

@Composable
private fun ColumnScope.F2Screen(app: AppContext, sel: Selection) {
    var reload by remember { mutableStateOf(0) }
    // reload and reloadKey are joined into one string key, for example "2|5", so either a finished
    // step or F5 reloads the acts.
    val acts = rememberLoaded(sel.id, "$reload|${app.reloadKey}", FetchActsLambda(app, sel)::runSuspend)
    if (acts == null) return LoadingIndicator()
    Banner(acts, currentComposer, 0)
    Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        acts.dataOrNull().orEmpty().forEach { act ->
            Text("${act.title}: ${act.status}", fontWeight = FontWeight.SemiBold)
            // The step bar gets a callback that bumps reload, so the list reloads with the act's
            // new status after a step.
            ApprovalDialogs.f2StepBar(app, act, { reload++ }, currentComposer, 0)
            // Each act gets its own sum strip, keyed by the act id.
            ApprovalDialogs.aktSummaStrip(app, act.id, currentComposer, 0)
        }
    }
}

/** Fakt: pick work items of the journal with their quantities, then write them in one go. */
@Composable
private fun ColumnScope.FaktScreen(app: AppContext, sel: Selection) {
    val scope = rememberCoroutineScope()
    // The pending lines and the picked item are kept per object and start empty for another
    // object; quantity, status and written are not keyed and survive the switch.
    val items = remember(sel.id) { mutableStateListOf<Pair<Product, Double>>() }
    var written by remember { mutableStateOf(0) }
    var picked by remember(sel.id) { mutableStateOf<Product?>(null) }
    var quantity by remember { mutableStateOf("") }
    var status by remember { mutableStateOf("") }
    // written is bumped after each successful write and is part of the key, so the journal reloads
    // and the Fakt column shows the new totals.
    val categories = rememberLoaded(sel.id, "$written|${app.reloadKey}", FetchCategoriesLambda(app, sel)::runSuspend)
    if (categories == null) return LoadingIndicator()
    Banner(categories, currentComposer, 0)
    val products = categories.dataOrNull().orEmpty().flatMap { it.products }
    // The typed quantity is parsed on each recomposition; the add button is enabled only for a
    // picked item and a positive amount, which is what makes the !! in its action hold.
    val amount = parseDecimal(quantity)
    Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
        AppDropdown(products, picked, { it?.name ?: "—" }, { picked = it }, Modifier.width(320.dp), "Ish turi")
        AppTextField(quantity, { quantity = it }, Modifier.width(120.dp), "Miqdor", singleLine = true)
        // Adding clears the quantity field but keeps the picked item, so several amounts of one
        // item can be added in turn.
        AppButton.button({ items.add(picked!! to amount!!); quantity = "" }, null, picked != null && amount != null && amount > 0.0, ModuleComposables.addLabel, currentComposer, 0, 2)
        // Removes the most recently added line; the button is enabled only while lines exist.
        AppButton.button({ items.removeLast() }, null, items.isNotEmpty(), ModuleComposables.removeLabel, currentComposer, 0, 2)
        AppButton.button({ items.clear(); status = "" }, null, items.isNotEmpty(), ModuleComposables.cancelLabel, currentComposer, 0, 2)
        // Writing is enabled only with pending lines and for a user not marked offline. The label
        // is built from the line count through RowCountLabel.
        AppButton.primaryButton({
            scope.launch {
                // The current lines are sent as one batch for the object and user. The list is
                // copied, so later edits to items don't change what is sent.
                val r = app.repository.writeFakt(sel.id, app.user.id, items.toList())
                status = when {
                    // On success the count is read before the list is cleared, and written++
                    // reloads the journal. On offline or error answers the lines stay, so the user
                    // can retry.
                    r.isSuccess -> "Yozildi: ${items.size} qator".also { items.clear(); written++ }
                    r.isOffline -> "Oflayn: yozib bo'lmaydi, tarmoqqa ulanib qayta urinib ko'ring"
                    else -> "Xato: ${r.errorMessage ?: r.code}"
                }
            }
        }, null, items.isNotEmpty() && !app.user.offline, RowCountLabel(items)::renderContent, currentComposer, 0, 2)
    }
    // Each pending line shows as name, formatted quantity and the product's unit.
    items.forEach { (product, qty) -> Text("${product.name}: ${NumberFormats.formatQuantity(qty)} ${product.unit}") }
    if (status.isNotBlank()) HintText(status)
    // The table lists every product of the loaded categories with its recorded fact; pending lines
    // are not counted until they are written.
    DataTable(
        products,
        listOf(
            TableColumn("Ish turi", 420.dp, sortKey = { it.name.lowercase() }, format = { it.name }),
            TableColumn("Birlik", 80.dp, format = { it.unit }),
            TableColumn("Fakt", 130.dp, true, sortKey = { it.fact }, format = { NumberFormats.formatQuantity(it.fact) }),
        ),
        Modifier.weight(1f),
    )
}

/** The object's cumulative statement: smeta, fakt and F-2 quantities of each work item. */
@Composable
private fun ColumnScope.NakopScreen(app: AppContext, sel: Selection) {
    var search by remember { mutableStateOf("") }
    val items = rememberLoaded(sel.id, app.reloadKey, FetchGenItemsLambda(app, sel)::runSuspend)
    // The search field is drawn before the loading check, so it stays visible and keeps its text
    // while the list reloads.
    AppTextField(search, { search = it }, Modifier.width(360.dp), "Ish qidirish", singleLine = true)
    if (items == null) return LoadingIndicator()
    Banner(items, currentComposer, 0)
    DataTable(
        items.dataOrNull().orEmpty().filter { matchesSearch(it.name, search) },
        listOf(
            TableColumn("Ish", 420.dp, sortKey = { it.name.lowercase() }, format = { it.name }),
            TableColumn("Birlik", 80.dp, format = { it.unit }),
            TableColumn("Smeta", 130.dp, true, sortKey = { it.smeta }, format = { NumberFormats.formatQuantity(it.smeta) }),
            TableColumn("Fakt", 130.dp, true, sortKey = { it.fact }, format = { NumberFormats.formatQuantity(it.fact) }),
            TableColumn("F-2", 130.dp, true, sortKey = { it.f2 }, format = { NumberFormats.formatQuantity(it.f2) }),
        ),
        Modifier.weight(1f),
    )
}

@Composable
private fun ColumnScope.NarxScreen(app: AppContext) {
    val query = remember { mutableStateOf("") }
    val riskOnly = remember { mutableStateOf(false) }
    // Prices are loaded per company; the query and the risk filter are state handed to the list
    // content.
    val prices = rememberLoaded(app.company.id, app.reloadKey) { app.repository.fetchPrices(app.company.id) }
    NarxResourceListContent(prices, query, riskOnly)
}

@Composable
private fun ColumnScope.MoneyScreen(app: AppContext) {
    val selectedTab = remember { mutableStateOf(0) }
    val money = rememberLoaded(app.company.id, app.reloadKey, LoadMoneyMapCoroutine(app))
    val debts = rememberLoaded(app.company.id, app.reloadKey) { app.repository.fetchDebts(app.company.id) }
    // MoneyScreenContent returns content that is invoked here in this ColumnScope, with both loads
    // and the selected tab state.
    MoneyScreenContent(money, app, debts, selectedTab)(this)
}

/** The selected object's documents, with uploading of photos and files. */
@Composable
private fun ColumnScope.DocsScreen(app: AppContext) {
    // Reads app.selected itself, because ContentSlot passes no selection to this screen, and asks
    // for an object when none is selected.
    val sel = app.selected ?: return HintText("Hujjatlar uchun Obyektlar bo'limida obyekt tanlang")
    var uploaded by remember { mutableStateOf(0) }
    // uploaded is part of the key, so each finished upload reloads the list with the new document.
    val docs = rememberLoaded(sel.id, "$uploaded|${app.reloadKey}", FetchPairsLambda(app, sel)::runSuspend)
    // The upload bar is drawn before the loading check, so uploading stays possible while the list
    // loads.
    UploadBar(app, sel.id) { uploaded++ }
    if (docs == null) return LoadingIndicator()
    Banner(docs, currentComposer, 0)
    DataTable(
        docs.dataOrNull().orEmpty(),
        listOf(
            TableColumn("Sana", 110.dp, sortKey = { it.date }, format = { TextFormats.formatDate(it.date) }),
            TableColumn("Hujjat", 420.dp, sortKey = { it.title.lowercase() }, format = { it.title }),
            TableColumn("Turi", 100.dp, sortKey = { it.type }, format = { it.type }),
            TableColumn("Muallif", 200.dp, sortKey = { it.author }, format = { it.author.orEmpty() }),
        ),
        Modifier.weight(1f),
        { it.id },
    )
}

/** Documents of the object waiting for approval; one opens in the approval dialog. */
@Composable
private fun ColumnScope.FlowScreen(app: AppContext, sel: Selection) {
    var open by remember { mutableStateOf<Transaction?>(null) }
    var reload by remember { mutableStateOf(0) }
    // The selected object's id is in the key, so changing the object or finishing a decision
    // (reload) reloads the waiting list.
    val list = rememberLoaded(sel.id, "$reload|${app.reloadKey}", FetchLatestLambda(app)::runSuspend)
    if (list == null) return LoadingIndicator()
    Banner(list, currentComposer, 0)
    val rows = list.dataOrNull().orEmpty()
    // The empty hint also shows when the load failed, because rows is then empty.
    if (rows.isEmpty()) HintText("Tasdiqlash kutilayotgan hujjat yo'q")
    Column(Modifier.weight(1f).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        rows.forEach { tx -> AppButton({ open = tx }, variant = ButtonVariant.Tertiary) { Text(tx.title) } }
    }
    // The dialog shows while open holds a document. Its callback always closes it and reloads the
    // list only when a decision was made.
    open?.let { tx ->
        ApprovalDialogs.approvalDialog(app, tx, { decided -> open = null; if (decided) reload++ }, currentComposer, 0)
    }
}

/** The user's notifications; the button marks the unread ones read. */
@Composable
private fun ColumnScope.NotifScreen(app: AppContext) {
    val scope = rememberCoroutineScope()
    val counter = remember { mutableStateOf(0) }
    // counter is the first load key and is handed to UnpostedItemsSubmitter, so a change to it
    // reloads the notifications; the list is fetched for the user, not the company.
    val batch = rememberLoaded(counter.value, app.reloadKey) { app.repository.fetchNotifications(app.user.id) }
    if (batch == null) return LoadingIndicator()
    Banner(batch, currentComposer, 0)
    val entries = batch.dataOrNull()
    AppButton.button({
        // Submitting starts only when the list has loaded. The button is enabled only when some
        // entry is not posted and the user is not offline.
        if (entries != null) scope.launch {
            UnpostedItemsSubmitter(ItemSubmitter(app.session.dataSource, app.user.id), entries, { }, counter).runSuspend(this)
        }
    }, null, entries?.items?.any { !it.isPosted } == true && !app.user.offline, ModuleComposables.markAllReadLabel, currentComposer, 0, 2)
    // Entries without isPosted get a dot before the title; until the list loads the table is
    // empty.
    DataTable(
        entries?.items.orEmpty(),
        listOf(
            TableColumn("Sana", 110.dp, sortKey = { it.date }, format = { TextFormats.formatDate(it.date) }),
            TableColumn("Mavzu", 300.dp, format = { (if (it.isPosted) "" else "\u25CF ") + it.title }),
            TableColumn("Matn", 600.dp, format = { it.text }),
        ),
        Modifier.weight(1f),
        { it.id },
    )
}

@Composable
private fun SettingsScreen(app: AppContext) {
    val scope = rememberCoroutineScope()
    // name, phone and status start as null, meaning the fields have not been edited yet.
    val name = remember { mutableStateOf<String?>(null) }
    val phone = remember { mutableStateOf<String?>(null) }
    val status = remember { mutableStateOf<String?>(null) }
    val message = remember { mutableStateOf("") }
    // The profile is loaded per user and reloaded on F5; the first content block gets its data, or
    // null while it loads or after a failure.
    val profile = rememberLoaded(app.user.id, app.reloadKey) { app.repository.fetchProfile() }
    Column(Modifier.fillMaxSize().verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(16.dp)) {
        // Each compiled body in a group of its own, so the status line cannot shift the groups after it.
        composableLambda(currentComposer, 1773430490, true, SettingsScreenContent(profile?.dataOrNull(), app, scope, name, phone, status))(currentComposer, 0)
        // Language and theme sit between the profile block and the second block; changing them
        // recomposes every reader of AppSettings.
        ModuleComposables.languageAndThemeSettings(currentComposer, 0)
        composableLambda(currentComposer, -117585758, true, SettingsScreenContent2(app, message))(currentComposer, 0)
        // message is written by the second block; the line shows only while it holds text.
        if (message.value.isNotBlank()) HintText(message.value)
        ModuleComposables.shortcutsHelp(currentComposer, 0)
        // Sign-out is left to the session; this screen does nothing else after the call.
        AppButton.button({ app.session.signOut() }, null, true, ModuleComposables.exitLabel, currentComposer, 0, 2)
    }
}
