// Stands in for the company's API server (the address the app reads from QURAI_API_BASE), which
// can't be had here. It adds only what a server alone has: accounts with passwords (the file
// stubs/server-accounts.json), a session token from login, 401/403, upload bytes kept in a folder
// and the rule-based stand-ins for the AI services (Assistant.kt). Every data path (chat history
// included) is handed on to one OfflineDataSource, so the data rules exist once.
// Start: mvn -q compile exec:java -Dexec.mainClass=uz.anncorp.qurai.server.StubServerKt -Dexec.args="8787"
// (args: port, accounts file, uploads folder; or env QURAI_STUB_PORT / QURAI_STUB_ACCOUNTS / QURAI_STUB_UPLOADS)
// then run the app with QURAI_API_BASE=http://127.0.0.1:8787
package uz.anncorp.qurai.server

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.file.Files
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.longOrNull
import kotlinx.serialization.json.put
import uz.anncorp.qurai.desktop.OfflineDataSource
import uz.anncorp.smeta.core.data.ApiResponse

/** One account of the accounts file: [workplaces] are workplace ids; [tokens] is how many assistant answers it may get per run. */
internal class Account(
    val id: Long,
    val email: String,
    val phone: String,
    val password: String,
    val role: String,
    val workplaces: Set<Long>,
    var tokens: Int,
) {
    fun user() = buildJsonObject { put("id", id); put("email", email); put("role", role) }
}

internal class Reply(val code: Int, val body: JsonElement?)

internal fun fail(code: Int, message: String) = Reply(code, buildJsonObject { put("error", message) })

class StubServer(
    private val port: Int = 0,
    accountsFile: File = File("stubs/server-accounts.json"),
    private val uploadsDir: File = Files.createTempDirectory("qurai-uploads").toFile(),
) {
    private val json = Json { ignoreUnknownKeys = true }
    private val accountsJson = json.parseToJsonElement(accountsFile.readText()).jsonObject
    private val accounts = accountsJson["accounts"]!!.jsonArray.map { it.jsonObject.toAccount() }
    /** Role -> the path prefixes it may use; a role not listed may use every path. */
    private val roles = accountsJson["roles"]?.jsonObject.orEmpty()
        .mapValues { (_, v) -> v.jsonArray.map { it.jsonPrimitive.content } }
    private val sessions = ConcurrentHashMap<String, Account>()
    /** The one data source every data path is handed on to. */
    val data = OfflineDataSource(json)
    private val assistant = Assistant(data)
    private var server: HttpServer? = null

    /** Binds 127.0.0.1 and returns the bound port (the given one, or a free one for port 0). */
    fun start(): Int {
        val s = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        s.createContext("/") { ex -> ex.use { answer(it) } }
        s.start()
        server = s
        return s.address.port
    }

    fun stop() {
        server?.stop(0)
        server = null
    }

    private fun answer(ex: HttpExchange) {
        val reply = runCatching { route(ex) }.getOrElse { fail(500, it.message ?: "Server xatosi") }
        val bytes = reply.body?.toString()?.toByteArray() ?: ByteArray(0)
        ex.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.write(bytes)
    }

    private fun route(ex: HttpExchange): Reply {
        val path = ex.requestURI.path
        val method = ex.requestMethod
        val raw = ex.requestBody.readBytes()
        val query = ex.requestURI.rawQuery?.split('&')?.associate {
            URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('=', ""), "UTF-8")
        }.orEmpty()
        if (path == "/api/auth/login" && method == "POST") return login(json.parseToJsonElement(String(raw)).jsonObject)
        val account = sessions[tokenOf(ex) ?: ""] ?: return fail(401, "Sessiya tugagan: qayta kiring")
        if (path == "/api/auth/me") return Reply(200, account.user())
        if (!mayUse(account, path)) return fail(403, "Bu bo'lim sizning rolingiz uchun yopiq")
        // Uploads are raw bytes; every other body is JSON.
        var body = if (path == "/api/yuklash") null else raw.takeIf { it.isNotEmpty() }?.let { json.parseToJsonElement(String(it)) }
        ownIds(account, query, body)?.let { return fail(403, it) }
        // A request naming no user is the signed-in account's (its profile, its chats).
        val full = path + "?" + listOfNotNull(ex.requestURI.query, "user=${account.id}".takeIf { "user" !in query }).joinToString("&")
        if (path == "/api/jarvis/tarix" && body is JsonObject && "user" !in body) body = JsonObject(body + ("user" to JsonPrimitive(account.id)))
        return when {
            path == "/api/yuklash" && method == "POST" -> upload(full, query, raw)
            path == "/api/ish-joyi" -> handOn(full, method, body).let { r ->
                val items = (r.body as? JsonObject)?.get("items") as? JsonArray ?: return r
                Reply(r.code, buildJsonObject { put("items", JsonArray(items.filter { it.jsonObject["id"]!!.jsonPrimitive.long in account.workplaces })) })
            }
            path == "/api/jarvis" && method == "POST" -> ask(account, body!!.jsonObject)
            path == "/api/ombor-buyruq" && assistant.isTypedCommand(body) -> Reply(200, runBlocking { assistant.command(body!!.jsonObject) })
            else -> handOn(full, method, body)
        }
    }

    /** The role rule of the accounts file: a role listed under "roles" may use only those path prefixes. */
    private fun mayUse(account: Account, path: String) = roles[account.role]?.any { path == it || path.startsWith("$it/") } ?: true

    /** Why the request is refused, or null: a workplace id (ish_joyi, erp_company_id) must be one of the account's, a user id its own. */
    private fun ownIds(account: Account, query: Map<String, String>, body: JsonElement?): String? {
        fun id(key: String) = query[key]?.toLongOrNull() ?: ((body as? JsonObject)?.get(key) as? JsonPrimitive)?.longOrNull
        return when {
            listOfNotNull(id("ish_joyi"), id("erp_company_id")).any { it !in account.workplaces } -> "Kompaniya tanlang yoki ruxsat yo'q"
            id("user").let { it != null && it != account.id } -> "Boshqa foydalanuvchi nomidan so'rov yuborib bo'lmaydi"
            else -> null
        }
    }

    private fun handOn(path: String, method: String, body: JsonElement?): Reply =
        reply(runBlocking { data.request(path, method, body) })

    private fun reply(r: ApiResponse): Reply = when {
        r.isOffline -> fail(503, r.errorMessage ?: "Ma'lumot manbasi javob bermadi")
        r.body != null -> Reply(r.code, r.body)
        else -> fail(r.code, r.errorMessage ?: "HTTP ${r.code}")
    }

    private fun tokenOf(ex: HttpExchange): String? =
        ex.requestHeaders.getFirst("Authorization")?.takeIf { it.startsWith("Bearer ") }?.removePrefix("Bearer ")

    /** Login by email (any case) or phone (digits only compared) + password; a new token each time. */
    private fun login(body: JsonObject): Reply {
        val login = body["login"]?.jsonPrimitive?.contentOrNull?.trim().orEmpty()
        val password = body["password"]?.jsonPrimitive?.contentOrNull.orEmpty()
        val digits = login.filter(Char::isDigit)
        val account = accounts.firstOrNull {
            (it.email.equals(login, ignoreCase = true) || (digits.isNotEmpty() && it.phone.filter(Char::isDigit) == digits)) &&
                it.password == password
        } ?: return fail(401, "Login yoki parol noto'g'ri")
        val token = UUID.randomUUID().toString()
        sessions[token] = account
        return Reply(200, buildJsonObject { put("token", token); put("user", account.user()) })
    }

    /** The data source records the document and gives its id; the bytes are kept as uploads/obyekt-ID/ID-NAME. */
    private fun upload(path: String, query: Map<String, String>, bytes: ByteArray): Reply {
        val r = runBlocking { data.upload(path, bytes) }
        val id = ((r.body as? JsonObject)?.get("id") as? JsonPrimitive)?.longOrNull ?: return reply(r)
        val name = File(query["nomi"] ?: "fayl").name.replace(Regex("[^\\w.\\- ]"), "_")
        File(File(uploadsDir, "obyekt-" + query["obyekt"]).apply { mkdirs() }, "$id-$name").writeBytes(bytes)
        return reply(r)
    }

    /** 403 without a workplace (ownIds checked it is the account's), 402 once the account's answers are used up. */
    private fun ask(account: Account, body: JsonObject): Reply {
        val company = body["erp_company_id"]?.jsonPrimitive?.longOrNull ?: return fail(403, "Kompaniya tanlang yoki ruxsat yo'q")
        synchronized(account) {
            if (account.tokens <= 0) return fail(402, "Token yetarli emas")
            account.tokens--
        }
        val text = body["text"]?.jsonPrimitive?.contentOrNull.orEmpty()
        return Reply(200, buildJsonObject { put("answer", runBlocking { assistant.answer(text, company) { mayUse(account, it) } }) })
    }

    private fun JsonObject.toAccount() = Account(
        id = this["id"]!!.jsonPrimitive.long,
        email = this["email"]!!.jsonPrimitive.content,
        phone = this["phone"]?.jsonPrimitive?.content.orEmpty(),
        password = this["password"]!!.jsonPrimitive.content,
        role = this["role"]!!.jsonPrimitive.content,
        workplaces = this["workplaces"]!!.jsonArray.mapTo(HashSet()) { it.jsonPrimitive.long },
        tokens = this["tokens"]?.jsonPrimitive?.int ?: 100,
    )
}

/** Args: [port] [accounts file] [uploads dir]; else env QURAI_STUB_PORT, QURAI_STUB_ACCOUNTS, QURAI_STUB_UPLOADS. */
fun main(args: Array<String>) {
    val port = (args.getOrNull(0) ?: System.getenv("QURAI_STUB_PORT"))?.toInt() ?: 8787
    val accounts = File(args.getOrNull(1) ?: System.getenv("QURAI_STUB_ACCOUNTS") ?: "stubs/server-accounts.json")
    val uploads = (args.getOrNull(2) ?: System.getenv("QURAI_STUB_UPLOADS"))?.let { File(it).apply { mkdirs() } }
        ?: Files.createTempDirectory("qurai-uploads").toFile()
    val bound = StubServer(port, accounts, uploads).start()
    println("QURAI stub server: http://127.0.0.1:$bound (uploads: $uploads)")
}
