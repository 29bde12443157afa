package uz.anncorp.smeta.shared.bridge

/** What a screen that hosts the sync bridge offers: saving produced files, progress and opening web pages. */
interface BridgeListener {
    /** The modules whose files this listener takes. */
    val names: Set<String>

    fun saveFile(relPath: String, fileName: String, bytes: ByteArray, binary: Boolean)

    fun reportProgress(text: String, bytes: Long?)

    fun openInBrowser(path: String)
}

/** Holds the bridge registered by the open screen and hands it the files the modules produce. */
class SyncController {
    @Volatile
    private var listener: BridgeListener? = null

    fun register(bridge: BridgeListener) {
        listener = bridge
    }

    fun unregister() {
        listener = null
    }

    /** Gives the file of module [name] to the registered bridge; false when no bridge takes that module. */
    fun deliver(name: String, relPath: String, fileName: String, bytes: ByteArray, binary: Boolean): Boolean {
        val bridge = listener?.takeIf { name in it.names } ?: return false
        bridge.reportProgress(fileName, bytes.size.toLong())
        bridge.saveFile(relPath, fileName, bytes, binary)
        return true
    }
}
