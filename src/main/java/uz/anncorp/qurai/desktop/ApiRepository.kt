/*
 * Wraps the server's read and write endpoints for objects, money, acts, prices, debts, stock,
 * documents, profile and notifications. Each fetch hands session.read a key, a lambda that sends
 * the request through session.dataSource, and a parser, and gets back an ApiResult. Most reads
 * POST a JSON body to "/api/sb" via sendRequest. Packet, documents, profile and notifications pass
 * only a path to dataSource.request. writeFakt, postStockOrder and fetchReport skip read and
 * return the raw ApiResponse. Warehouse commands to "/api/ombor-buyruq" get their limit and
 * filters from the two private builders at the end.
 */
package uz.anncorp.qurai.desktop

import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonObjectBuilder
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import uz.anncorp.smeta.core.data.ApiResponse
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.DebtLine
import uz.anncorp.smeta.core.data.F2Act
import uz.anncorp.smeta.core.data.ItemBatch
import uz.anncorp.smeta.core.data.ObjectMoney
import uz.anncorp.smeta.core.data.buildDebtsRequest
import uz.anncorp.smeta.core.data.buildF2Request
import uz.anncorp.smeta.core.data.buildMoneyRequest
import uz.anncorp.smeta.core.data.buildObjectsRequest
import uz.anncorp.smeta.core.data.notificationsPath
import uz.anncorp.smeta.core.data.parseDebts
import uz.anncorp.smeta.core.data.parseF2List
import uz.anncorp.smeta.core.data.parseItemBatch
import uz.anncorp.smeta.core.data.parseRahbarPanel
import uz.anncorp.smeta.core.data.sbResultOf
import uz.anncorp.smeta.feature.common.ActRow
import uz.anncorp.smeta.feature.common.Category
import uz.anncorp.smeta.feature.common.Packet
import uz.anncorp.smeta.feature.common.PriceLine
import uz.anncorp.smeta.feature.common.Product
import uz.anncorp.smeta.feature.common.Profile
import uz.anncorp.smeta.feature.common.ReportRow
import uz.anncorp.smeta.feature.common.Selection
import uz.anncorp.smeta.feature.common.StockLine
import uz.anncorp.smeta.feature.common.buildActRowsRequest
import uz.anncorp.smeta.feature.common.buildFaktWriteRequest
import uz.anncorp.smeta.feature.common.buildFaktJournalRequest
import uz.anncorp.smeta.feature.common.buildNarxRequest
import uz.anncorp.smeta.feature.common.buildOmborCommand
import uz.anncorp.smeta.feature.common.docsPath
import uz.anncorp.smeta.feature.common.parseActRows
import uz.anncorp.smeta.feature.common.parseDocs
import uz.anncorp.smeta.feature.common.parseFaktJournal
import uz.anncorp.smeta.feature.common.parseNarx
import uz.anncorp.smeta.feature.common.parseObjs
import uz.anncorp.smeta.feature.common.parsePacket
import uz.anncorp.smeta.feature.common.parseProfile
import uz.anncorp.smeta.feature.common.parseStockLines
import uz.anncorp.smeta.feature.warehouse.WarehouseItem
import uz.anncorp.smeta.feature.warehouse.buildSkladRequest
import uz.anncorp.smeta.feature.warehouse.parseSklad

/**
 * Bir OBYEKT uchun server so‘rovlari va tahlili: tarmoq [ApiSession] ga
 * delegatsiya qilinadi.
 */
class ApiRepository(private val session: ApiSession) {
    /**
     * Every "/api/sb" read goes through this one path and method, so the JSON body built by each
     * build…Request helper is what tells the reads apart.
     */
    private suspend fun sendRequest(obj: JsonObject): ApiResponse =
        session.dataSource.request("/api/sb", "POST", obj)

    /**
     * Each key joins a read-specific prefix with the id, such as "obyektlar:7", so replies for
     * different reads or ids never share a key.
     */
    suspend fun fetchObjects(id: Long): ApiResult<List<Selection>> =
        session.read("obyektlar:$id", { sendRequest(buildObjectsRequest(id)) }, ::parseObjs)

    suspend fun fetchMoney(id: Long): ApiResult<Map<Long, ObjectMoney>> =
        session.read("money:$id", { sendRequest(buildMoneyRequest(id)) }, ::parseRahbarPanel)

    suspend fun fetchF2Acts(id: Long): ApiResult<List<F2Act>> =
        session.read("f2:$id", { sendRequest(buildF2Request(id)) }, ::parseF2List)

    /**
     * Calls the path-only form of request and passes the id as the obyekt_id query parameter
     * instead of a JSON body.
     */
    suspend fun fetchPacket(id: Long): ApiResult<Packet> =
        session.read("paket:$id", { session.dataSource.request("/api/obyekt-paket?obyekt_id=$id") }, ::parsePacket)

    /**
     * The parser is a lambda so it can capture products, which parseActs needs to resolve rows. A
     * null element stays null and is not parsed.
     */
    suspend fun fetchActs(id: Long, products: Map<Long, Product>): ApiResult<List<ActRow>> =
        session.read("aktqator:$id", { sendRequest(buildActRowsRequest(id)) }) { it?.let { parseActs(products, it) } }

    suspend fun fetchFaktJournal(id: Long): ApiResult<List<Category>> =
        session.read("faktjurnal:$id", { sendRequest(buildFaktJournalRequest(id)) }, ::parseFaktJournal)

    suspend fun fetchPrices(id: Long): ApiResult<List<PriceLine>> =
        session.read("narx:$id", { sendRequest(buildNarxRequest(id)) }, ::parseNarx)

    suspend fun fetchDebts(id: Long): ApiResult<List<DebtLine>> =
        session.read("qarz:$id", { sendRequest(buildDebtsRequest(id)) }, ::parseDebts)

    /**
     * Both ids go into the key and into the path built by docsPath, so documents of two objects
     * under the same id are read and keyed separately.
     */
    suspend fun fetchDocuments(id: Long, objectId: Long): ApiResult<List<ReportRow>> =
        session.read("hujjatlar:$id:$objectId", { session.dataSource.request(docsPath(id, objectId)) }, ::parseDocs)

    /**
     * Never Success(null): when sbResultOf finds no result in the reply, parseStock yields null
     * and read turns it into Error("BAD_SHAPE").
     */
    suspend fun fetchStock(id: Long): ApiResult<List<WarehouseItem>> =
        session.read("sklad:$id", { sendRequest(buildSkladRequest(id)) }, { it?.let { parseStock(it) } })

    /**
     * Takes no argument, so the profile uses one fixed key, "profil".
     */
    suspend fun fetchProfile(): ApiResult<Profile> =
        session.read("profil", { session.dataSource.request("/api/profil") }, ::parseProfile)

    /**
     * The key is built from the user id, while the path comes from notificationsPath.
     */
    suspend fun fetchNotifications(userId: Long): ApiResult<ItemBatch> =
        session.read("bildirishnoma:$userId", { session.dataSource.request(notificationsPath(userId)) }, ::parseItemBatch)

    /** Writes the Fakt rows of object [objectId]; a write is never served from the offline copy. */
    suspend fun writeFakt(objectId: Long, userId: Long, rows: List<Pair<Product, Double>>): ApiResponse =
        session.dataSource.request("/api/fakt", "POST", buildFaktWriteRequest(objectId, userId, rows))

    /**
     * The read key repeats every input that shapes the request, and a null date becomes "bugun",
     * so calls with different dates or warehouses never share a key.
     */
    suspend fun fetchStockRemainders(id: Long, warehouseId: Long, date: String?): ApiResult<List<StockLine>> =
        session.read("qoldiq:$id:$warehouseId:${date ?: "bugun"}", { session.dataSource.request("/api/ombor-buyruq", "POST", buildOmborCommand("qoldiq", id, warehouseId) { putDateFilter(date, it) }) }, ::parseStockLines)

    /**
     * The hisobot report and caller-built commands use this path, and the raw ApiResponse comes
     * back without going through session.read.
     */
    suspend fun postStockOrder(obj: JsonObject): ApiResponse =
        session.dataSource.request("/api/ombor-buyruq", "POST", obj)

    /**
     * Each call sends a fixed limit of 500 with the caller's offset, so paging means calling again
     * with a larger offset, such as 0, then 500, then 1000.
     */
    suspend fun fetchReport(
        companyId: Long,
        warehouseId: Long,
        dateFrom: String?,
        dateTo: String?,
        searchQuery: String?,
        operationType: String?,
        offset: Int,
    ): ApiResponse {
        // Sends the "hisobot" command with companyId in the id slot that other buildOmborCommand
        // calls fill with their id. buildFilter fills the builder that the trailing lambda
        // receives as it.
        return postStockOrder(buildOmborCommand("hisobot", companyId, warehouseId) {
            buildFilter(offset, dateFrom, dateTo, searchQuery, operationType, it)
        })
    }

    /**
     * Only reorders the arguments for parseActRows, which takes the element first and the product
     * map second.
     */
    private fun parseActs(products: Map<Long, Product>, obj: JsonElement): List<ActRow> = parseActRows(obj, products)

    /**
     * Hands parseSklad the payload of the result that sbResultOf unwraps, not the whole reply.
     */
    private fun parseStock(obj: JsonElement): List<WarehouseItem>? = sbResultOf(obj)?.let { parseSklad(it.payload) }

    /**
     * Writes into the builder from buildOmborCommand rather than returning a new object, so its
     * keys sit beside the command's own fields.
     */
    private fun buildFilter(
        offset: Int,
        dateFrom: String?,
        dateTo: String?,
        searchQuery: String?,
        operationType: String?,
        builder: JsonObjectBuilder,
    ) {
        builder.apply {
            put("limit", 500)
            put("offset", offset)
        }
        // "filtr" is always sent, even when no filter field is set
        builder.put("filtr", buildJsonObject {
            if (dateFrom != null) put("dan", dateFrom)
            if (dateTo != null) put("gacha", dateTo)
            // A blank query such as "  " is dropped. Dates and operation type are sent whenever
            // they are non-null, even if empty.
            if (searchQuery != null && searchQuery.isNotBlank()) put("qidir", searchQuery)
            if (operationType != null) put("operatsiya", operationType)
        })
    }

    /**
     * A null date leaves "sana" out of the request entirely, while fetchStockRemainders writes
     * "bugun" in its key for the same case.
     */
    private fun putDateFilter(date: String?, builder: JsonObjectBuilder) {
        builder.put("limit", 500)
        if (date != null) builder.put("sana", date)
    }
}
