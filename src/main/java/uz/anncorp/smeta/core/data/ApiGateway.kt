/*
 * Talks to the auth endpoints directly through the shared OkHttp call helper, not through a
 * DataSource, so a 401 here is reported to the caller and does not clear the session. check sends
 * the token held by [auth] and sorts the answer into offline, rejected, valid or failed. login
 * posts the credentials with host, OS and client version. Only when a success carries both a token
 * and a readable user does it store the token in [auth]. Both methods read the account through
 * accountOf.
 */
package uz.anncorp.smeta.core.data

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import kotlinx.serialization.json.put
import okhttp3.HttpUrl
import okhttp3.OkHttpClient

/** Login and the session check (`/api/auth/...`); the token a login gives goes to [auth]. */
class ApiGateway(
    private val apiUrl: HttpUrl,
    private val auth: ApiClient,
    private val json: Json,
    private val clientVersion: String,
    private val hostNameProvider: () -> String,
    private val osDisplayNameProvider: () -> String,
    private val http: OkHttpClient,
) {
    /**
     * Offline is tested first because the offline response has code 0. A 401 is Rejected before
     * the body is looked at; any other non-2xx, or a body missing id, email or role, ends as
     * Failed.
     */
    suspend fun check(): SessionCheck {
        val r = http.call(apiUrl, "/api/auth/me", "GET", null, auth.token, json, clientVersion)
        return when {
            r.isOffline -> SessionCheck.Offline
            r.code == 401 -> SessionCheck.Rejected
            else -> r.body?.takeIf { r.isSuccess }?.let(::accountOf)?.let { SessionCheck.Valid(it) } ?: SessionCheck.Failed
        }
    }

    /** Success carries the account; Error the server's message. */
    suspend fun login(login: String, password: String): ApiResult<SessionCheck.Account> {
        val body = buildJsonObject {
            put("login", login)
            put("password", password)
            put("host", hostNameProvider())
            put("os", osDisplayNameProvider())
            put("client", clientVersion)
        }
        // No bearer is sent, so an old stored token plays no part in the login.
        val r = http.call(apiUrl, "/api/auth/login", "POST", body, null, json, clientVersion)
        // Token and user are read whatever the status and count only when isSuccess holds; an
        // offline response has no body, so both are null.
        val token = (r.body as? JsonObject)?.get("token")?.jsonPrimitive?.contentOrNull
        val account = (r.body as? JsonObject)?.get("user")?.let(::accountOf)
        return when {
            r.isOffline -> ApiResult.Offline
            // The token is set in memory only; writing it to device.bin is left to
            // persistTokenFromJar. A 2xx missing either field falls to Error, e.g. "HTTP 200",
            // since a success carries no errorMessage.
            r.isSuccess && token != null && account != null -> ApiResult.Success(account).also { auth.token = token }
            else -> ApiResult.Error(r.errorMessage ?: "HTTP ${r.code}")
        }
    }

    /**
     * A missing key or a non-object element throws inside runCatching and gives null, e.g.
     * {"id":5,"email":"x"} without role.
     */
    private fun accountOf(e: JsonElement): SessionCheck.Account? = runCatching {
        val o = e.jsonObject
        SessionCheck.Account(o["id"]!!.jsonPrimitive.long, o["email"]!!.jsonPrimitive.content, o["role"]!!.jsonPrimitive.content)
    }.getOrNull()
}
