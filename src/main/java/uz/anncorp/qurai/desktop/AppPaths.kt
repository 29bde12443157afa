package uz.anncorp.qurai.desktop

import java.io.File

/**
 * Per-user app data folder: %APPDATA%\QURAI, or QURAI under the user's home
 * folder when APPDATA is not set.
 */
object AppPaths {
    /**
     * Created on first access of AppPaths; cacheDir, unlike logsDir, is never created here.
     */
    val appDir: File = File(System.getenv("APPDATA") ?: System.getProperty("user.home"), "QURAI").apply { mkdirs() }
    val deviceFile: File = File(appDir, "device.bin")
    val cacheDir: File = File(appDir, "cache")
    val logsDir: File = File(appDir, "logs").apply { mkdirs() }
}
