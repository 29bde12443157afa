/*
 * Serves the app's API paths from in-memory tables, read once from demo-data.json, and computes
 * every answer from those tables and the request's query and body. request and upload lock the
 * instance, split off the query string and go through handle, which sends each route to one
 * handler. Handlers read rows through table and small lookup helpers. Writes build a changed copy
 * with with() and swap it in by identity with replace(), or append a new row, so later reads see
 * the change. lastId is one counter shared by every handler that makes ids, and all answers are
 * built with ok or fail.
 */
package uz.anncorp.qurai.desktop

import java.net.URLDecoder
import java.time.LocalDate
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.longOrNull
import uz.anncorp.smeta.core.data.AmountFormat
import uz.anncorp.smeta.core.data.ApiResponse
import uz.anncorp.smeta.core.data.ApprovalDecision
import uz.anncorp.smeta.core.data.DataSource
import uz.anncorp.smeta.core.data.F2Action
import uz.anncorp.smeta.core.data.NumberFormats
import uz.anncorp.smeta.core.data.Texts
import uz.anncorp.smeta.core.data.UploadSource
import uz.anncorp.smeta.core.data.bool
import uz.anncorp.smeta.core.data.listOf
import uz.anncorp.smeta.core.data.long
import uz.anncorp.smeta.core.data.matchesSearch
import uz.anncorp.smeta.core.data.num
import uz.anncorp.smeta.core.data.obj
import uz.anncorp.smeta.core.data.str

/**
 * The VAT rate as a fraction: a sum of 100 becomes 112 with VAT.
 */
private const val VAT = 0.12
/**
 * Step statuses of the approval chain: a step is waiting or approved until someone decides
 * otherwise.
 */
private const val WAITING = "kutilmoqda"
private const val APPROVED = "tasdiqlandi"
/** F-2 statuses whose rows count as accepted work. */
private val ACCEPTED = setOf("tasdiqlangan", "imzolangan")

/**
 * The demo data source: answers every data path from the sample data in demo-data.json,
 * computing each answer from the data and the request. Writes change the in-memory
 * copy, so the next read shows them. The stub server hands its data paths to an instance of this
 * class, so the data rules live only here. The assistant and typed warehouse commands answer offline.
 */
class OfflineDataSource(json: Json) : DataSource, UploadSource {
    // Fixed at construction; documents, movements, fakt rows and previews written later are dated
    // with it.
    private val today = LocalDate.now().toString()
    /** Each table of the sample data; a number in a date field is days from today. */
    private val tables: Map<String, MutableList<JsonObject>> =
        json.parseToJsonElement(javaClass.getResource("/demo-data.json")!!.readText()).jsonObject
            .filterValues { it is JsonArray }
            .mapValues { (_, rows) ->
                rows.jsonArray.map { row ->
                    JsonObject(row.jsonObject.mapValues { (key, v) ->
                        val days = (v as? JsonPrimitive)?.takeIf { !it.isString }?.longOrNull
                        // Only non-string numbers in fields whose name ends in "date" (in any
                        // case) are shifted. For example, -3 in "date" becomes the ISO date three
                        // days before today, while string dates and other fields stay as they are.
                        if (key.endsWith("date", ignoreCase = true) && days != null) JsonPrimitive(LocalDate.now().plusDays(days).toString()) else v
                    })
                }.toMutableList()
            }
    /** F-2 answers by requestId, so a repeated request is not applied twice. */
    private val f2Answers = HashMap<String, ApiResponse>()
    // New ids for documents, chats, previews and movements all count up from this one value.
    private var lastId = 100_000L

    // synchronized on the instance runs one request at a time over the shared tables. A missing or
    // non-object body becomes an empty object, so handlers read absent fields as null.
    override suspend fun request(path: String, method: String, body: JsonElement?): ApiResponse =
        synchronized(this) { handle(path.substringBefore('?'), method, query(path), body.obj() ?: JsonObject(emptyMap())) }

    // Uploads share the lock with request, since they append to the documents table and take an id
    // from lastId.
    override suspend fun upload(path: String, bytes: ByteArray): ApiResponse = synchronized(this) {
        val q = query(path)
        // The target object comes from the obyekt query value; a missing or non-numeric value
        // finds no object.
        val objectId = q["obyekt"]?.toLongOrNull()
        val target = table("objects").firstOrNull { it.long("id") == objectId }
        when {
            // Checks run in this order: wrong path, unknown object, empty file. Only the byte
            // count is kept, in the new document row.
            path.substringBefore('?') != "/api/yuklash" -> fail(404, "Topilmadi")
            target == null -> fail(404, "Obyekt topilmadi")
            bytes.isEmpty() -> fail(400, "Fayl bo'sh")
            else -> {
                val id = ++lastId
                // The new document takes its companyId from the object. Its title and type come
                // from the query, and its author is the user's name or null.
                table("documents").add(row("id" to id, "companyId" to target.long("companyId"), "objectId" to objectId, "title" to q["nomi"],
                    "type" to q["tur"], "date" to today, "author" to user(q["user"])?.str("name"), "size" to bytes.size))
                ok("id" to id)
            }
        }
    }

    // Routes are tested in order. The exact "/api/tasdiq" comes before the "/api/tasdiq/" prefix,
    // and "/api/jarvis/tarix" comes before the general "/api/jarvis" prefix, so chat history is
    // served while other assistant paths answer offline.
    private fun handle(route: String, method: String, q: Map<String, String>, b: JsonObject): ApiResponse = when {
        route == "/api/sb" -> sb(b)
        route == "/api/obyekt-paket" -> packet(q["obyekt_id"]?.toLongOrNull())
        // A missing or "0" obyekt lists every document of the company. Dates are ISO strings, so
        // the descending string sort puts the newest first.
        route == "/api/hujjatlar" -> ok("items" to table("documents")
            .filter { it.long("companyId") == q["ish_joyi"]?.toLongOrNull() && (q["obyekt"] in listOf(null, "0") || it.long("objectId") == q["obyekt"]?.toLongOrNull()) }
            .sortedByDescending { it.str("date") })
        route == "/api/profil" -> profile(method, q, b)
        route == "/api/ombor-buyruq" -> ombor(b)
        // Lists only the object's transactions still open for approval, as decided by isOpen.
        route == "/api/tasdiq" -> ok("items" to table("transactions").filter { it.long("objectId") == q["obyekt"]?.toLongOrNull() && isOpen(it) })
        // The id is the last path segment; a non-numeric segment gives null, and approval then
        // answers 404.
        route.startsWith("/api/tasdiq/") -> approval(route.substringAfterLast('/').toLongOrNull(), method, q, b)
        route == "/api/f2/amal" -> f2(b)
        route == "/api/f2/akt-summa" -> aktSumma(q["akt"]?.toLongOrNull())
        // Only a user row with canSeeSumma true gives allowed true; an unknown user gets false.
        route == "/api/summa-ruxsat" -> ok("allowed" to (user(q["user"])?.bool("canSeeSumma") == true))
        route == "/api/fakt" -> fakt(b)
        route == "/api/bildirishnoma" -> ok("items" to table("notifications").filter { it.long("userId") == q["user"]?.toLongOrNull() }.sortedByDescending { it.str("date") })
        route == "/api/bildirishnoma/oqildi" -> markRead(b)
        // Workplaces are reduced to id, name and code, so fields such as markup are not sent.
        route == "/api/ish-joyi" -> ok("items" to table("workplaces").map { row("id" to it.long("id"), "name" to it.str("name"), "code" to it.str("code")) })
        route == "/api/jarvis/tarix" -> if (method == "POST") saveChat(b) else chats(q)
        route.startsWith("/api/jarvis") -> ApiResponse.offline
        else -> fail(404, "Topilmadi: $route")
    }

    // ————— /api/sb —————

    private fun sb(b: JsonObject): ApiResponse {
        val company = b.long("ish_joyi")
        val objectId = b.long("obyekt")
        // sorov selects the payload, which is wrapped under "natija". For qarzlar, debt is fact
        // minus paid: fact 500 and paid 200 give 300, and no fact gives null. For sklad, rasxod
        // movements tied to an object are summed per object and material. An unknown sorov returns
        // 400 before any wrapping.
        val payload: List<JsonObject> = when (b.str("sorov")) {
            "obyektlar" -> objectsOf(company)
            "rahbar_panel" -> objectsOf(company).map(::money)
            "f2_aktlar" -> table("f2Acts").filter { it.long("objectId") == objectId }
            "akt_qatorlar" -> rowsOf(table("f2Acts").firstOrNull { it.long("id") == b.long("akt") })
                .map { it.with("price" to product(it.long("productId"))?.num("price")) }
            "fakt_jurnal" -> table("categories").mapNotNull { c ->
                productsOf(objectId).filter { it.long("categoryId") == c.long("id") }.takeIf { it.isNotEmpty() }
                    ?.let { ps -> c.with("products" to ps.map { it.with("fact" to faktOf(it)) }) }
            }
            "narx" -> narx(company)
            "qarzlar" -> table("debts").filter { it.long("companyId") == company }
                .map { d -> d.with("debt" to d.num("fact")?.let { it - (d.num("paid") ?: 0.0) }) }
            "sklad" -> movementsOf(company).filter { it.str("kind") == "rasxod" && it.long("objectId") != null }
                .groupBy { it.long("objectId") to it.str("material") }
                .map { (key, ms) -> row("objectId" to key.first, "material" to key.second, "balance" to ms.sumOf(::quantity), "lastDate" to ms.last().str("date")) }
            "nakop" -> productsOf(objectId).map {
                // One nakop row per product of the object: the smeta quantity from the product
                // row, fakt summed from the fakt table, and F-2 from accepted acts only.
                row("id" to it.long("id"), "name" to it.str("name"), "unit" to it.str("unit"), "smeta" to it.num("smeta"), "fact" to faktOf(it), "f2" to f2Of(it))
            }
            else -> return fail(400, "Noma'lum so'rov: ${b.str("sorov")}")
        }
        // Every known sorov answers 200, even when the list is empty.
        return ok("natija" to payload)
    }

    /** Smeta, fakt and accepted F-2 sums of an object (with VAT, with markup, without markup), its contract and percents. */
    private fun money(o: JsonObject): JsonObject {
        // markup is a fraction from the company's workplace row, or 0 when the row or the field is
        // missing.
        val markup = table("workplaces").firstOrNull { it.long("id") == o.long("companyId") }?.num("markup") ?: 0.0
        val products = productsOf(o.long("id"))
        fun sums(quantity: (JsonObject) -> Double): JsonObject {
            // extra is the sum of quantity × price over the object's products; a product without a
            // price adds nothing.
            val extra = products.sumOf { quantity(it) * (it.num("price") ?: 0.0) }
            // For example, extra 1000 with markup 0.1 gives noVat 1100 and vat 1232.
            return row("vat" to extra * (1 + markup) * (1 + VAT), "noVat" to extra * (1 + markup), "extra" to extra)
        }
        val smeta = sums { it.num("smeta") ?: 0.0 }
        val fact = sums(::faktOf)
        val f2 = sums(::f2Of)
        // Percent of the smeta extra sum, or null when that sum is 0. For example, fact extra 250
        // against smeta extra 1000 gives 25.
        fun percent(part: JsonObject) = smeta.num("extra")!!.takeIf { it > 0 }?.let { part.num("extra")!! / it * 100 }
        val paid = o.num("paid") ?: 0.0
        // debt is the F-2 sum with VAT minus paid, for example 1232 - 500 = 732. remainderPercent
        // is taken from fakt and overduePercent from F-2.
        return row(
            "objectId" to o.long("id"), "isFinancialAnnounced" to (o.bool("financial") == true), "smeta" to smeta, "fact" to fact, "f2" to f2,
            "contractPaid" to o.num("contract"), "contractDebt" to paid, "debt" to f2.num("vat")!! - paid,
            "remainderPercent" to percent(fact), "overduePercent" to percent(f2),
        )
    }

    /** Each resource: smeta price range over the company's objects, assigned price, highest purchase price; risky above smeta max + 5%. */
    private fun narx(company: Long?): List<JsonObject> {
        // Smeta prices count only for the company's objects; resource rows themselves are not
        // filtered by company.
        val objectIds = objectsOf(company).map { it.long("id") }.toSet()
        return table("resources").map { r ->
            val prices = table("resourcePrices").filter { it.str("name") == r.str("name") && it.long("objectId") in objectIds }
            val smetaMax = prices.mapNotNull { it.num("price") }.maxOrNull()
            // resultMax is the highest prixod price of this material in the company's movements,
            // or null when there is none.
            val resultMax = movementsOf(company).filter { it.str("kind") == "prixod" && it.str("material") == r.str("name") }.mapNotNull { it.num("price") }.maxOrNull()
            // risky needs both maxima. With smetaMax 100, resultMax 110 is risky and 104 is not.
            r.with(
                "objects" to prices.map { it.long("objectId") }.distinct().size, "smetaMin" to prices.mapNotNull { it.num("price") }.minOrNull(),
                "smetaMax" to smetaMax, "resultMax" to resultMax, "risky" to (resultMax != null && smetaMax != null && resultMax > smetaMax * 1.05),
            )
        }
    }

    private fun packet(objectId: Long?): ApiResponse {
        // An unknown or missing object id answers 404 before any lists are built.
        val o = table("objects").firstOrNull { it.long("id") == objectId } ?: return fail(404, "Obyekt topilmadi")
        return ok("id" to objectId, "name" to o.str("name"), "acts" to table("f2Acts").filter { it.long("objectId") == objectId },
            "documents" to table("documents").filter { it.long("objectId") == objectId })
    }

    private fun profile(method: String, q: Map<String, String>, b: JsonObject): ApiResponse {
        // A missing or unknown user falls back to the first user row, and that row is the one a
        // POST changes.
        var u = user(q["user"]) ?: table("users").first()
        if (method == "POST") {
            // Only name, phone and email that are present in the body are changed; other fields of
            // the row are kept.
            val changed = u.with(*listOf("name", "phone", "email").mapNotNull { k -> b.str(k)?.let { k to it } }.toTypedArray())
            table("users").replace(u, changed)
            u = changed
        }
        return ok("email" to u.str("email"), "name" to u.str("name"), "phone" to u.str("phone"))
    }

    // ————— Ombor —————

    private fun ombor(b: JsonObject): ApiResponse {
        val company = b.long("ish_joyi")
        // buyruq selects the command; an unknown command answers offline, like a typed text in
        // tahlil.
        return when (b.str("buyruq")) {
            "qoldiq" -> {
                val upTo = b.str("sana") ?: today
                // Dates compare as ISO strings, so <= upTo keeps movements on or before that date.
                // Lines are grouped by material and sorted by name.
                val lines = movementsOf(company).filter { it.str("date").orEmpty() <= upTo }.groupBy { it.str("material").orEmpty() }.toSortedMap()
                    .map { (name, ms) ->
                        val incoming = ms.filter { it.str("kind") == "prixod" }.sumOf(::quantity)
                        val outgoing = ms.filter { it.str("kind") == "rasxod" }.sumOf(::quantity)
                        // The unit and lastMovement come from the group's last movement, which is
                        // the latest because movementsOf sorts by date and then id.
                        row("materialName" to name, "unit" to ms.last().str("unit"), "balance" to incoming - outgoing,
                            "incoming" to incoming, "outgoing" to outgoing, "lastMovement" to ms.last().str("date"))
                    }
                // limit caps the number of lines; without it every line is returned.
                ok("items" to lines.take(b.long("limit")?.toInt() ?: lines.size))
            }
            "hisobot" -> report(company, b)
            // A typed text is understood only by the server; an entry already split into fields is checked here.
            "tahlil" -> b["yozuv"].obj()?.let { ok("messages" to emptyList<String>(), "entries" to listOf(preview(company, it))) } ?: ApiResponse.offline
            "tasdiq" -> confirm(company, b)
            else -> ApiResponse.offline
        }
    }

    /** One page of the filtered movements, each with the material's balance after it, and a totals message. */
    private fun report(company: Long?, b: JsonObject): ApiResponse {
        // A missing filter object means no filtering: each filter field that is null lets every
        // row pass.
        val f = b["filtr"].obj() ?: JsonObject(emptyMap())
        val names = table("objects").associate { it.long("id") to it.str("name") }
        // The running balance is built over all of the company's movements before filtering. Each
        // row therefore shows the material's stock after that movement, even when earlier rows are
        // filtered out or paged away.
        val running = HashMap<String, Double>()
        val rows = movementsOf(company).map { m ->
            val name = m.str("material").orEmpty()
            running[name] = (running[name] ?: 0.0) + if (m.str("kind") == "prixod") quantity(m) else -quantity(m)
            m to running.getValue(name)
        }.filter { (m, _) ->
            val date = m.str("date").orEmpty()
            // Dates compare as ISO strings against dan and gacha, both inclusive. qidir is matched
            // against the material name and operatsiya against the kind.
            f.str("dan").let { it == null || date >= it } && f.str("gacha").let { it == null || date <= it } &&
                f.str("qidir").let { it == null || matchesSearch(m.str("material").orEmpty(), it) } &&
                f.str("operatsiya").let { it == null || m.str("kind") == it }
        }
        // Totals cover all filtered rows, not just the page, and sum quantity × price with a
        // missing price counted as 0.
        fun total(kind: String) = AmountFormat.format(rows.filter { it.first.str("kind") == kind }.sumOf { quantity(it.first) * (it.first.num("price") ?: 0.0) })
        // offset rows are skipped, then limit rows are taken; without limit, the rest of the rows.
        val page = rows.drop(b.long("offset")?.toInt() ?: 0).take(b.long("limit")?.toInt() ?: rows.size).map { (m, balance) ->
            val sum = m.num("price")?.let { it * quantity(m) }
            // The code is "K-" for prixod and "C-" for any other kind, followed by the movement
            // id. sum and sumWithVat are null when the movement has no price.
            row(
                "date" to m.str("date"), "code" to (if (m.str("kind") == "prixod") "K-" else "C-") + m.long("id"), "name" to m.str("material"),
                "unit" to m.str("unit"), "quantity" to quantity(m), "kind" to m.str("kind"), "counterparty" to m.str("counterparty"),
                "objectName" to names[m.long("objectId")], "comment" to m.str("comment"), "price" to m.num("price"),
                "sum" to sum, "sumWithVat" to sum?.let { it * (1 + VAT) }, "balance" to balance,
            )
        }
        // The message counts every filtered movement, not just the rows on this page.
        return ok("items" to page, "messages" to listOf("${rows.size} ta harakat: kirim ${total("prixod")} so'm, chiqim ${total("rasxod")} so'm"))
    }

    /** A typed entry checked against the stock: known material name and unit, balance before/after, price, warnings. */
    private fun preview(company: Long?, e: JsonObject): JsonObject {
        val typed = e.str("material").orEmpty().trim()
        // The typed name is resolved to a known material name where possible, and the balance and
        // price lookups use that resolved name.
        val name = material(company, typed)
        val quantity = e.num("miqdor")
        val out = e.str("tur") == "rasxod"
        val before = balance(company, name)
        // after is null when no quantity was given; a rasxod subtracts from the balance and
        // anything else adds to it.
        val after = quantity?.let { if (out) before - it else before + it }
        val objectName = e.str("obyekt").orEmpty()
        val known = movementsOf(company).any { it.str("material") == name }
        // Each preview takes a new id from lastId. A blank or missing unit falls back to the
        // material's last movement unit, or to an empty string.
        return row(
            "id" to ++lastId, "type" to (if (out) "rasxod" else "prixod"), "name" to name, "quantity" to quantity,
            "unit" to (e.str("birlik")?.takeIf { it.isNotBlank() } ?: movementsOf(company).lastOrNull { it.str("material") == name }?.str("unit").orEmpty()),
            "party" to e.str("kontragent").orEmpty(), "note" to e.str("izoh").orEmpty(), "objectName" to objectName,
            "beforeStock" to before, "afterStock" to after, "priceMissing" to (priceOf(company, name) == null),
            "analysis" to listOfNotNull(
                "Yangi material: omborda hali yo'q".takeIf { !known },
                "Miqdor ko'rsatilmagan".takeIf { quantity == null || quantity <= 0 },
                "Qoldiq yetmaydi: omborda ${NumberFormats.formatQuantity(before)}".takeIf { after != null && after < 0 },
                "Obyekt topilmadi: $objectName".takeIf { objectName.isNotBlank() && objectNamed(company, objectName) == null },
            ),
        )
    }

    /** Writes confirmed entries as movements dated today. */
    private fun confirm(company: Long?, b: JsonObject): ApiResponse {
        val entries = b["qatorlar"].listOf { it }
        // Every entry is checked before any is written, so one line without a material or with a
        // quantity of 0 or less rejects the whole batch and nothing is saved.
        if (entries.isNullOrEmpty() || entries.any { it.str("material").isNullOrBlank() || (it.num("miqdor") ?: 0.0) <= 0 }) {
            return fail(400, "Har bir qatorda material va miqdor bo'lishi kerak")
        }
        for (e in entries) {
            // Each saved movement gets the resolved material name and the price known at write
            // time. Its objectId is found by object name, or null when no object matches.
            val name = material(company, e.str("material")!!.trim())
            table("movements").add(row(
                "id" to ++lastId, "companyId" to company, "date" to today, "kind" to (if (e.str("tur") == "rasxod") "rasxod" else "prixod"),
                "material" to name, "unit" to e.str("birlik"), "quantity" to e.num("miqdor"), "price" to priceOf(company, name),
                "counterparty" to e.str("kontragent"), "objectId" to e.str("obyekt")?.let { objectNamed(company, it)?.long("id") }, "comment" to e.str("izoh"),
            ))
        }
        // The empty entries list tells the client there are no previews left to confirm.
        return ok("messages" to listOf("Saqlandi: ${entries.size} ta qator"), "entries" to emptyList<JsonObject>())
    }

    /** The known material a typed name means (exact, else the only one containing its words); else the name as typed. */
    private fun material(company: Long?, typed: String): String {
        val known = (movementsOf(company).mapNotNull { it.str("material") } + table("resources").mapNotNull { it.str("name") }).distinct()
        // An exact match ignoring case wins. Otherwise a fuzzy match is used only when exactly one
        // known name matches, because singleOrNull gives null for two or more; otherwise the typed
        // text is kept.
        return known.firstOrNull { it.equals(typed, ignoreCase = true) } ?: known.filter { matchesSearch(it, typed) }.singleOrNull() ?: typed
    }

    // The stock is the sum of prixod quantities minus all other movements of the material, over
    // all dates.
    private fun balance(company: Long?, material: String) =
        movementsOf(company).filter { it.str("material") == material }.sumOf { if (it.str("kind") == "prixod") quantity(it) else -quantity(it) }

    /** The assigned price of the resource, else the last purchase price. */
    private fun priceOf(company: Long?, material: String): Double? =
        table("resources").firstOrNull { it.str("name") == material }?.num("assigned")
            ?: movementsOf(company).lastOrNull { it.str("material") == material && it.str("kind") == "prixod" }?.num("price")

    // ————— Approvals, F-2, fakt, notifications —————

    private fun stepsOf(tx: JsonObject) = tx["steps"].listOf { it }.orEmpty()

    /** Still waiting: nobody rejected or returned it and a step is waiting. */
    private fun isOpen(tx: JsonObject) = stepsOf(tx).all { it.str("status") in setOf(WAITING, APPROVED) } && stepsOf(tx).any { it.str("status") == WAITING }

    private fun approval(id: Long?, method: String, q: Map<String, String>, b: JsonObject): ApiResponse {
        val tx = table("transactions").firstOrNull { it.long("id") == id } ?: return fail(404, "Hujjat topilmadi")
        val steps = stepsOf(tx)
        // current is the first waiting step, and only while the whole document is open, so a
        // rejected or returned step anywhere makes it null.
        val current = steps.firstOrNull { it.str("status") == WAITING }?.takeIf { isOpen(tx) }
        // Any method other than POST reads the chain for the asking user. isMyTurn is true only
        // when the current step belongs to that user, and steps are numbered from 1.
        if (method != "POST") {
            val userId = q["user"]?.toLongOrNull()
            return ok(
                "state" to row("isMyTurn" to (current != null && current.long("userId") == userId), "version" to tx.long("version").toString(),
                    "steps" to steps.mapIndexed { i, s -> row("order" to i + 1, "title" to s.str("title"), "status" to s.str("status"), "isMine" to (s.long("userId") == userId)) }),
                "item" to row("type" to tx.str("type"), "number" to tx.str("number"), "objectName" to table("objects").firstOrNull { it.long("id") == tx.long("objectId") }?.str("name"),
                    "date" to tx.str("date"), "total" to tx.num("total")),
            )
        }
        // An unknown qaror answers 400 before the version and turn checks.
        val decision = ApprovalDecision.entries.firstOrNull { it.name == b.str("qaror") } ?: return fail(400, "Noma'lum qaror")
        return when {
            // The version is compared as a string. If two users decide on the same version, the
            // first one bumps it and the second gets OUTDATED.
            b.str("version") != tx.long("version").toString() -> fail(409, "Hujjat boshqa foydalanuvchi tomonidan o'zgartirilgan", "OUTDATED")
            // Only the user of the current step may decide; a closed document has no current step
            // and also answers CONFLICT.
            current == null || current.long("userId") != b.long("user") -> fail(409, "Navbat sizda emas", "CONFLICT")
            decision.requiresReason && b.str("izoh").isNullOrBlank() -> fail(400, "Sababni yozing", "REASON_REQUIRED")
            else -> {
                // Only the current step changes, found by identity. The version goes up by one,
                // with a missing version counted as 0.
                val status = when (decision) { ApprovalDecision.APPROVE -> APPROVED; ApprovalDecision.REJECT -> "rad etildi"; ApprovalDecision.RETURN -> "qaytarildi" }
                val version = (tx.long("version") ?: 0) + 1
                table("transactions").replace(tx, tx.with("version" to version,
                    "steps" to steps.map { if (it === current) it.with("status" to status, "comment" to b.str("izoh")) else it }))
                ok("version" to version.toString())
            }
        }
    }

    /** Moves an F-2 act along the steps of [Texts.nextAction]; the act must still be in the status the user saw. */
    private fun f2(b: JsonObject): ApiResponse {
        val requestId = b.str("requestId")
        // A repeated requestId gets the stored answer, success or failure, without applying
        // anything again.
        requestId?.let { f2Answers[it] }?.let { return it }
        val act = table("f2Acts").firstOrNull { it.long("id") == b.long("akt") } ?: return fail(404, "Akt topilmadi", "NOT_FOUND")
        val status = act.str("status").orEmpty()
        val action = F2Action.entries.firstOrNull { it.name == b.str("amal") } ?: return fail(400, "Noma'lum amal")
        // REJECT is allowed wherever Texts.canReject allows it; any other action only when it is
        // the next action for the act's current status.
        val allowed = if (action == F2Action.REJECT) Texts.canReject(status) else Texts.nextAction(status) == action
        val answer = when {
            // holat must equal the status the act has now, so a client that read an older status
            // gets STATUS_CHANGED.
            b.str("holat") != status || !allowed -> fail(409, "Akt holati o'zgargan", "STATUS_CHANGED")
            action == F2Action.REJECT && b.str("sabab").isNullOrBlank() -> fail(400, "Sababni yozing", "REASON_REQUIRED")
            else -> {
                // Each action sets a fixed next status; the reason is stored with the act (null
                // unless sabab is sent).
                val next = when (action) { F2Action.SUBMIT -> "yuborilgan"; F2Action.APPROVE -> "tasdiqlangan"; F2Action.SIGN -> "imzolangan"; F2Action.REJECT -> "rad_etilgan" }
                table("f2Acts").replace(act, act.with("status" to next, "reason" to b.str("sabab")))
                ok("status" to next)
            }
        }
        // Every answer built after the act and action are found is cached, errors included; the
        // 404 for the act and the 400 for the action return before caching.
        requestId?.let { f2Answers[it] = answer }
        return answer
    }

    /** Sum of quantity x price over the act rows; rows whose work item has no price are counted, not summed. */
    private fun aktSumma(id: Long?): ApiResponse {
        val act = table("f2Acts").firstOrNull { it.long("id") == id } ?: return fail(404, "Akt topilmadi", "NOT_FOUND")
        val rows = rowsOf(act).map { quantity(it) to product(it.long("productId"))?.num("price") }
        // For example, rows of 2 × 100 and 3 with no price give amount 200 and unpricedRows 1.
        return ok("amount" to rows.sumOf { (q, price) -> q * (price ?: 0.0) }, "unpricedRows" to rows.count { it.second == null })
    }

    private fun fakt(b: JsonObject): ApiResponse {
        val objectId = b.long("obyekt")
        val rows = b["qatorlar"].listOf { it }
        // Every row must name a product of this object with a positive quantity; otherwise the
        // whole batch is rejected and nothing is saved.
        if (rows.isNullOrEmpty() || rows.any { product(it.long("mahsulot"))?.long("objectId") != objectId || (it.num("miqdor") ?: 0.0) <= 0 }) {
            return fail(400, "Ish turi yoki miqdor noto'g'ri")
        }
        // Each row becomes a fakt entry dated today, which faktOf then counts in the journal and
        // money sums.
        rows.forEach { table("fakt").add(row("objectId" to objectId, "productId" to it.long("mahsulot"), "quantity" to it.num("miqdor"), "userId" to b.long("user"), "date" to today)) }
        return ok("saved" to rows.size)
    }

    private fun markRead(b: JsonObject): ApiResponse {
        // Non-numeric ids are ignored. Only the user's own notifications are changed, and updated
        // also counts ones that were already read.
        val ids = (b["ids"] as? JsonArray)?.mapNotNull { (it as? JsonPrimitive)?.longOrNull }.orEmpty().toSet()
        val hit = table("notifications").filter { it.long("userId") == b.long("user") && it.long("id") in ids }
        hit.forEach { table("notifications").replace(it, it.with("isPosted" to true)) }
        return ok("updated" to hit.size)
    }

    // ————— Chat history (kept in memory) —————

    private fun chats(q: Map<String, String>): ApiResponse {
        val workplace = q["ish_joyi"]?.toLongOrNull()
        // Each account sees its own chats: the server names it in "user" (the demo sends none).
        val mine = table("chats").filter { it.long("workplaceId") == workplace && it.long("user") == q["user"]?.toLongOrNull() }
        // Without a chat parameter the list is returned newest first, since reversed turns
        // insertion order around.
        val chatId = q["chat"] ?: return ok("chats" to mine.reversed().map { row("id" to it.str("id"), "title" to it.str("title")) })
        val chat = mine.firstOrNull { it.str("id") == chatId } ?: return fail(404, "Suhbat topilmadi")
        return ok("chatId" to chatId, "messages" to chat["messages"])
    }

    /** A new chat (201), or the messages appended to the chat named by chatId or, without one, by sessionId. */
    private fun saveChat(b: JsonObject): ApiResponse {
        // With chatId, chats are matched by id only; without it, by sessionId. A chatId that
        // matches nothing creates a new chat with a new id.
        val chat = table("chats").firstOrNull { c -> b.str("chatId")?.let { it == c.str("id") } ?: (c.str("sessionId") == b.str("sessionId")) }
        val messages = b["messages"] as? JsonArray ?: JsonArray(emptyList())
        if (chat == null) {
            val id = "c${++lastId}"
            table("chats").add(row("id" to id, "workplaceId" to b.long("ish_joyi"), "user" to b.long("user"), "sessionId" to b.str("sessionId"), "title" to (b.str("title") ?: "Suhbat"), "messages" to messages))
            // Creation answers 201 with the new id; appending answers 200.
            return ApiResponse(201, row("chatId" to id))
        }
        // New messages are appended after the stored ones; a chat without a stored array starts
        // from an empty one.
        table("chats").replace(chat, chat.with("messages" to JsonArray(chat["messages"].let { it as? JsonArray ?: JsonArray(emptyList()) } + messages)))
        return ok("chatId" to chat.str("id"))
    }

    // ————— Table helpers —————

    private fun table(name: String) = tables.getValue(name)

    // The user id comes as query text; a missing or non-numeric id finds no user.
    private fun user(id: String?) = table("users").firstOrNull { it.long("id") == id?.toLongOrNull() }

    private fun objectsOf(company: Long?) = table("objects").filter { it.long("companyId") == company }

    // A blank name matches no object; otherwise the first of the company's objects whose name
    // matches the search is taken.
    private fun objectNamed(company: Long?, name: String) =
        objectsOf(company).firstOrNull { name.isNotBlank() && matchesSearch(it.str("name").orEmpty(), name) }

    private fun product(id: Long?) = table("products").firstOrNull { it.long("id") == id }

    private fun productsOf(objectId: Long?) = table("products").filter { it.long("objectId") == objectId }

    // A null act, or an act without a rows array, gives an empty list.
    private fun rowsOf(act: JsonObject?) = act?.get("rows").listOf { it }.orEmpty()

    private fun quantity(row: JsonObject) = row.num("quantity") ?: 0.0

    // Sums every fakt entry of the product, whatever its date or user.
    private fun faktOf(p: JsonObject) = table("fakt").filter { it.long("productId") == p.long("id") }.sumOf(::quantity)

    /** Quantity of the work item in accepted F-2 acts. */
    private fun f2Of(p: JsonObject) = table("f2Acts").filter { it.str("status") in ACCEPTED }.flatMap(::rowsOf)
        .filter { it.long("productId") == p.long("id") }.sumOf(::quantity)

    /** The company's movements in date order. */
    private fun movementsOf(company: Long?) = table("movements").filter { it.long("companyId") == company }.sortedWith(compareBy({ it.str("date") }, { it.long("id") }))

    // Rows are found by identity, so old must be the very instance read from the table. Otherwise
    // indexOfFirst gives -1 and set throws.
    private fun MutableList<JsonObject>.replace(old: JsonObject, new: JsonObject) {
        set(indexOfFirst { it === old }, new)
    }

    // Splits on & and keeps only parts with =, URL-decoding both sides; a repeated key keeps its
    // last value.
    private fun query(path: String): Map<String, String> = path.substringAfter('?', "").split('&').filter { '=' in it }
        .associate { URLDecoder.decode(it.substringBefore('='), Charsets.UTF_8) to URLDecoder.decode(it.substringAfter('='), Charsets.UTF_8) }

    // Converts handler values to JSON: iterables element by element, and anything not null, JSON,
    // number or boolean as its string.
    private fun element(v: Any?): JsonElement = when (v) {
        null -> JsonNull
        is JsonElement -> v
        is Number -> JsonPrimitive(v)
        is Boolean -> JsonPrimitive(v)
        is Iterable<*> -> JsonArray(v.map(::element))
        else -> JsonPrimitive(v.toString())
    }

    private fun row(vararg fields: Pair<String, Any?>) = JsonObject(fields.associate { (k, v) -> k to element(v) })

    // Keys in fields replace the same keys of the row, because the right-hand map wins in the
    // plus.
    private fun JsonObject.with(vararg fields: Pair<String, Any?>) = JsonObject(this + fields.associate { (k, v) -> k to element(v) })

    private fun ok(vararg fields: Pair<String, Any?>) = ApiResponse(200, row(*fields))

    // The error body carries the message and an optional machine code, which clients such as
    // AktSummaLoader read as "code".
    private fun fail(code: Int, message: String, errorCode: String? = null) =
        ApiResponse(code, row("error" to message, "code" to errorCode), message)
}
