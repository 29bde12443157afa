/*
 * Builds the app's network and storage objects once from a base URL, either an environment
 * variable or a default, and shares one Json setup, one OkHttp client and one data protector among
 * them. The account and history repositories read through dataSource, which is the remote source
 * normally and an offline source in demo mode. read turns each ApiResponse into an ApiResult,
 * caching good bodies and falling back to them when offline. signOut undoes either the demo switch
 * or the signed-in state.
 */
package uz.anncorp.qurai.desktop

import java.io.File
import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.OkHttpClient
import uz.anncorp.smeta.core.data.AccountRepository
import uz.anncorp.smeta.core.data.ApiClient
import uz.anncorp.smeta.core.data.ApiGateway
import uz.anncorp.smeta.core.data.ApiResponse
import uz.anncorp.smeta.core.data.ApiResult
import uz.anncorp.smeta.core.data.DataProtector
import uz.anncorp.smeta.core.data.DataSource
import uz.anncorp.smeta.core.data.HistoryRepository
import uz.anncorp.smeta.core.data.RemoteDataSource
import uz.anncorp.smeta.core.data.ResponseCache
import uz.anncorp.smeta.core.data.SessionStore

/**
 * Wiring at the edge: base URL, OkHttp + ApiClient, repositories, and the encrypted /me
 * cache.
 */
class ApiSession(apiBase: String = System.getenv("QURAI_API_BASE") ?: "https://service.example") {

    /**
     * Unknown server fields are skipped instead of failing decoding; the same instance also parses
     * cached bodies in read.
     */
    private val json = Json { ignoreUnknownKeys = true }
    /**
     * toHttpUrl throws on a malformed base, so a bad QURAI_API_BASE fails construction of the
     * whole session.
     */
    private val apiUrl = apiBase.toHttpUrl()
    /**
     * One protector serves ApiClient, the response cache and me.bin, so data written by one is
     * read back with the same instance.
     */
    private val crypto: DataProtector = WindowsDataProtector()

    val api = ApiClient(AppPaths.deviceFile, crypto, json)
    val sessionStore = SessionStore()
    val cache = ResponseCache(AppPaths.cacheDir, crypto)
    private val httpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(45, TimeUnit.SECONDS)
        .writeTimeout(60, TimeUnit.SECONDS)
        .build()
    /**
     * Kept in a field so disableDemo can restore this exact source after demo mode.
     */
    private val remoteSource =
        RemoteDataSource(apiUrl, api, sessionStore, json, "0.2.6", httpClient)
    var dataSource: DataSource = remoteSource
        private set
    private var demoMode = false

    val gateway = ApiGateway(
        apiUrl = apiUrl,
        auth = api,
        json = json,
        clientVersion = "0.2.6",
        hostNameProvider = { System.getenv("COMPUTERNAME") ?: "Windows" },
        osDisplayNameProvider = { System.getProperty("os.name") ?: "Windows" },
        http = httpClient,
    )

    /**
     * The repositories capture dataSource when built, so both must be rebuilt whenever it changes;
     * references held from before a switch keep the old source.
     */
    var account = AccountRepository(dataSource, json)
        private set
    var history = HistoryRepository(dataSource)
        private set

    fun enableDemo() {
        demoMode = true
        dataSource = OfflineDataSource(json)
        account = AccountRepository(dataSource, json)
        history = HistoryRepository(dataSource)
        cache.setUserId(-1L)
        AppLogger.log("demo on")
    }

    /**
     * Reached only from signOut; unlike enableDemo it does not touch the cache user id.
     */
    private fun disableDemo() {
        demoMode = false
        dataSource = remoteSource
        account = AccountRepository(dataSource, json)
        history = HistoryRepository(dataSource)
        AppLogger.log("demo off")
    }
    private val meFile = File(AppPaths.appDir, "me.bin")

    /**
     * Reads through the offline-first cache: fetch live, cache the body on success,
     * and serve the cached body (with its timestamp) only when offline.
     */
    suspend fun <T> read(
        cacheKey: String,
        fetch: suspend () -> ApiResponse,
        mapper: (JsonElement?) -> T?,
    ): ApiResult<T> {
        val response = fetch()
        // Branch order matters: 403 is checked before isOffline, so a forbidden response never
        // falls back to cached data.
        return when {
            response.isSuccess -> {
                val value = mapper(response.body)
                // A body the mapper rejects is not cached, so an old good entry is not overwritten
                // by bad data.
                if (value == null) {
                    AppLogger.log("read $cacheKey bad-shape")
                    ApiResult.Error("BAD_SHAPE")
                } else {
                    response.body?.let { cache.put(cacheKey, it.toString()) }
                    AppLogger.log("read $cacheKey ok")
                    ApiResult.Success(value)
                }
            }
            response.code == 403 -> {
                AppLogger.log("read $cacheKey forbidden")
                ApiResult.Forbidden
            }
            response.isOffline -> {
                val entry = cache.get(cacheKey)
                AppLogger.log("read $cacheKey offline cache=${entry != null}")
                // The entry's second part is the stored body and its first part is returned as the
                // cached timestamp; unparsable JSON reaches the mapper as null, and a null result
                // gives Offline.
                val value = entry?.let { mapper(runCatching { json.parseToJsonElement(it.second) }.getOrNull()) }
                if (entry != null && value != null) ApiResult.Cached(value, entry.first) else ApiResult.Offline
            }
            else -> {
                AppLogger.log("read $cacheKey http=${response.code}")
                ApiResult.Error(response.errorMessage ?: "HTTP ${response.code}")
            }
        }
    }

    /** Encrypted /me snapshot on disk. */
    fun saveSession(meBody: String) {
        // Failures are swallowed, so saving the snapshot is best effort.
        runCatching { meFile.writeBytes(crypto.encrypt(meBody.toByteArray())) }
    }

    /**
     * Yields null when the file is missing, unreadable or fails to decrypt.
     */
    fun loadSession(): String? =
        runCatching { meFile.readBytes().let { String(crypto.decrypt(it)) } }.getOrNull()

    /** Signs in at the server; the token stays in [api] until the caller persists it. */
    suspend fun login(login: String, password: String): LoginResult = when (val r = gateway.login(login, password)) {
        is ApiResult.Success -> LoginResult.Success(SignedIn(SessionUser(r.data.id, r.data.email, r.data.role, offline = false)))
        is ApiResult.Error -> LoginResult.Failure(r.message)
        else -> LoginResult.Failure("Tarmoq yo'q: server bilan aloqa yo'q")
    }

    fun signOut() {
        // A demo session never set a token or wrote me.bin, so only the source switch and the
        // session store are reset.
        if (demoMode) {
            disableDemo()
            sessionStore.clear()
            return
        }
        api.clearAuth()
        cache.clear()
        meFile.delete()
        sessionStore.clear()
        AppLogger.log("signed out")
    }
}
