/*
 * Appends timestamped lines to qurai.log in AppPaths.logsDir, moving it to qurai.old.log once it
 * grows past about one megabyte.
 */
package uz.anncorp.qurai.desktop

import java.io.File
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * Minimal fayl logger.
 * qurai.log (~1 MB dan oshsa qurai.old.log ga o'giriladi).
 */
object AppLogger {
    private val logFile = File(AppPaths.logsDir, "qurai.log")
    private val timeFormat = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")

    /**
     * Locking keeps rotation and appending from interleaving between threads.
     */
    @Synchronized
    fun log(line: String) {
        // Any failure is swallowed, so logging never throws to callers.
        runCatching {
            // Size is checked before writing, so the file may pass the limit by one line; the move
            // overwrites the previous backup.
            if (logFile.length() > 1_000_000) {
                runCatching { Files.move(logFile.toPath(), File(AppPaths.logsDir, "qurai.old.log").toPath(), StandardCopyOption.REPLACE_EXISTING) }
            }
            logFile.appendText("${LocalDateTime.now().format(timeFormat)} $line\n")
        }
    }
}
