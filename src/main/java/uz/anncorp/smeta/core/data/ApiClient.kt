package uz.anncorp.smeta.core.data

import java.io.File
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.put

/**
 * The stored credential: the bearer token a login gives, held in memory ([token], the "jar") and,
 * once [persistTokenFromJar] saves it under the account id, encrypted in device.bin for the next start.
 */
class ApiClient(private val deviceFile: File, private val protector: DataProtector, private val json: Json) {
    /** Sent as `Authorization: Bearer`; starts as the stored token. */
    @Volatile var token: String? = current()

    /** The token stored in device.bin; null when none is stored or it does not decrypt. */
    fun current(): String? = runCatching {
        json.parseToJsonElement(String(protector.decrypt(deviceFile.readBytes()))).jsonObject["token"]!!.jsonPrimitive.content
    }.getOrNull()

    /** Write failures are ignored, like the me.bin snapshot's. */
    fun persistTokenFromJar(accountId: Long) {
        val t = token ?: return
        runCatching {
            deviceFile.writeBytes(protector.encrypt(buildJsonObject { put("accountId", accountId); put("token", t) }.toString().toByteArray()))
        }
    }

    /** Forgets the token in memory and on disk. */
    fun clearAuth() {
        token = null
        deviceFile.delete()
    }
}
