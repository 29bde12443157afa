/*
 * Sends the app's server requests through one OkHttp helper and wraps each outcome in ApiResponse.
 * RemoteDataSource adds ApiClient's current token to every call. After any 401 it clears both the
 * stored token and the session store, so later calls go out without a bearer. call builds the URL,
 * body and headers, runs the blocking call on the IO dispatcher and reads the body as JSON
 * whatever the status.
 */
package uz.anncorp.smeta.core.data

import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import okhttp3.HttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

/** The server. A 401 means the token is no longer accepted: it is forgotten and the session ends. */
class RemoteDataSource(
    private val apiUrl: HttpUrl,
    private val api: ApiClient,
    private val sessionStore: SessionStore,
    private val json: Json,
    private val clientVersion: String,
    private val http: OkHttpClient,
) : DataSource, UploadSource {
    override suspend fun request(path: String, method: String, body: JsonElement?): ApiResponse =
        checked(http.call(apiUrl, path, method, body, api.token, json, clientVersion))

    /**
     * The raw bytes are the whole body; no JSON body is passed.
     */
    override suspend fun upload(path: String, bytes: ByteArray): ApiResponse =
        checked(http.call(apiUrl, path, "POST", null, api.token, json, clientVersion, bytes.toRequestBody(octetType)))

    /**
     * The response is passed on unchanged, so callers still see the 401 after the token is
     * cleared.
     */
    private fun checked(response: ApiResponse): ApiResponse {
        if (response.code == 401) {
            api.clearAuth()
            sessionStore.clear()
        }
        return response
    }
}

private val jsonType = "application/json; charset=utf-8".toMediaType()
private val octetType = "application/octet-stream".toMediaType()

/** One call: a transport failure gives [ApiResponse.offline]; a non-2xx carries `{"error":..}` as errorMessage. */
internal suspend fun OkHttpClient.call(
    base: HttpUrl, path: String, method: String, body: JsonElement?, token: String?, json: Json, clientVersion: String,
    raw: RequestBody? = null,
): ApiResponse = withContext(Dispatchers.IO) {
    // The base's trailing slashes are trimmed so a path starting with / does not double them. A
    // non-GET call without a body gets an empty JSON body, since OkHttp requires one for POST.
    val request = Request.Builder()
        .url(base.toString().trimEnd('/') + path)
        .method(method, raw ?: body?.toString()?.toRequestBody(jsonType) ?: if (method == "GET") null else ByteArray(0).toRequestBody(jsonType))
        .header("X-Client-Version", clientVersion)
        .apply { if (token != null) header("Authorization", "Bearer $token") }
        .build()
    try {
        // use closes the response. An empty or non-JSON body becomes null rather than an error.
        newCall(request).execute().use { response ->
            val parsed = response.body?.string()?.takeIf { it.isNotBlank() }
                ?.let { runCatching { json.parseToJsonElement(it) }.getOrNull() }
            // The error text is kept only for non-2xx answers, e.g. a 400 with {"error":"x"} gives
            // errorMessage x.
            val error = ((parsed as? JsonObject)?.get("error") as? JsonPrimitive)?.content
            ApiResponse(response.code, parsed, error.takeIf { !response.isSuccessful })
        }
    } catch (e: IOException) {
        // Only an IOException counts as offline; other exceptions reach the caller.
        ApiResponse.offline
    }
}
