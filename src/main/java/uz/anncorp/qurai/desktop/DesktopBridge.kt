/*
 * Implements BridgeListener for the desktop. Saved files go to FileUtils.saveFile, and progress
 * reports go to the onProgress callback given at construction. Paths are opened in the system
 * browser.
 */
package uz.anncorp.qurai.desktop

import java.awt.Desktop
import java.net.URI
import uz.anncorp.smeta.shared.bridge.BridgeListener

/**
 * Desktop ko‘prigi: faylni saqlash, jarayon xabarini uzatish va sahifani
 * brauzerda ochish.
 */
class DesktopBridge(
    private val onProgress: (text: String, bytes: Long?) -> Unit,
) : BridgeListener {

    override val names: Set<String> = setOf("smeta", "f2", "nakop")

    override fun saveFile(relPath: String, fileName: String, bytes: ByteArray, binary: Boolean) {
        FileUtils.saveFile(relPath, bytes, binary)
    }

    override fun reportProgress(text: String, bytes: Long?) {
        onProgress(text, bytes)
    }

    override fun openInBrowser(path: String) {
        // runCatching discards any exception from building the URI or from browse, such as a
        // malformed path or an unsupported Desktop, so a failure gives no feedback.
        runCatching {
            // The path is appended directly to the fixed base, so it should start with a slash:
            // "/a" yields base + "/a".
            val url = URI("https://app.example".trimEnd('/') + path)
            Desktop.getDesktop().browse(url)
        }
    }
}
