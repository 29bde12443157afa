package uz.anncorp.smeta.core.data

import java.io.File
import java.security.MessageDigest

/**
 * Offline copies of server answers: one file per user (the signed-in account's id, -1 = demo) and
 * key, encrypted through [protector], kept 72 hours.
 */
class ResponseCache(private val dir: File, private val protector: DataProtector) {
    @Volatile private var userId = 0L

    fun setUserId(id: Long) {
        userId = id
    }

    private fun fileFor(key: String) =
        File(dir, "$userId-" + MessageDigest.getInstance("SHA-256").digest(key.toByteArray()).joinToString("") { "%02x".format(it) })

    /** Write failures are ignored: the next read simply finds no copy. */
    fun put(key: String, body: String) {
        runCatching {
            dir.mkdirs()
            fileFor(key).writeBytes(protector.encrypt("${System.currentTimeMillis()}\n$body".toByteArray()))
        }
    }

    /** (saved at in epoch ms, body); null when missing, unreadable or older than 72 hours. */
    fun get(key: String): Pair<Long, String>? = runCatching {
        val text = String(protector.decrypt(fileFor(key).readBytes()))
        val savedAt = text.substringBefore('\n').toLong()
        (savedAt to text.substringAfter('\n')).takeIf { System.currentTimeMillis() - savedAt <= 72 * 3_600_000L }
    }.getOrNull()

    fun clear() {
        dir.listFiles()?.forEach { it.delete() }
    }
}
