package uz.anncorp.smeta.core.data

import kotlinx.serialization.json.JsonElement

/** One answer from the server: a transport failure is [isOffline]; otherwise [code] is the HTTP status. */
class ApiResponse(
    val code: Int,
    val body: JsonElement? = null,
    val errorMessage: String? = null,
    val isOffline: Boolean = false,
) {
    val isSuccess: Boolean get() = !isOffline && code in 200..299

    companion object {
        val offline = ApiResponse(0, isOffline = true, errorMessage = "offline")
    }
}

/** Where requests go: the server ([RemoteDataSource]) or the demo data. */
interface DataSource {
    suspend fun request(path: String, method: String = "GET", body: JsonElement? = null): ApiResponse
}

/** What an offline-first read gives the screens. */
sealed class ApiResult<out T> {
    data class Success<T>(val data: T) : ApiResult<T>()
    /** Served from the offline copy saved at [savedAt] (epoch ms). */
    data class Cached<T>(val data: T, val savedAt: Long) : ApiResult<T>()
    object Forbidden : ApiResult<Nothing>()
    object Offline : ApiResult<Nothing>()
    data class Error(val message: String) : ApiResult<Nothing>()
}
