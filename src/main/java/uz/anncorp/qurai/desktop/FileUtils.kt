package uz.anncorp.qurai.desktop

import java.awt.Desktop
import java.io.File
import javax.swing.JFileChooser
import javax.swing.filechooser.FileNameExtensionFilter

/** Opens folders in the system file manager. */
object FolderOpener {
    /** Where files handed over by the sync engine are saved ("Yuklangan hujjatlar"). */
    fun defaultFolder(): File = File(AppPaths.appDir, "Yuklangan").apply { mkdirs() }

    /** A failure (no desktop, headless, missing folder) is logged and never reaches the screen. */
    fun open(dir: File) {
        runCatching {
            dir.mkdirs()
            Desktop.getDesktop().open(dir)
        }.onFailure { AppLogger.log("papka ochilmadi ${dir.path}: ${it.message}") }
    }
}

object FileUtils {
    /** Asks for one file; null when cancelled or when no dialog can be shown. */
    fun chooseFile(title: String, photo: Boolean): File? = runCatching {
        val chooser = JFileChooser().apply {
            dialogTitle = title
            if (photo) fileFilter = FileNameExtensionFilter("Rasm", "jpg", "jpeg", "png", "gif", "bmp", "webp")
        }
        if (chooser.showOpenDialog(null) == JFileChooser.APPROVE_OPTION) chooser.selectedFile else null
    }.getOrNull()

    /**
     * Writes [bytes] to [relPath] under [FolderOpener.defaultFolder]. Text files (binary = false)
     * get this system's line endings, as a text-mode write does.
     */
    fun saveFile(relPath: String, bytes: ByteArray, binary: Boolean): File {
        val target = File(FolderOpener.defaultFolder(), relPath)
        target.parentFile?.mkdirs()
        if (binary) {
            target.writeBytes(bytes)
        } else {
            target.writeText(String(bytes, Charsets.UTF_8).replace("\r\n", "\n").replace("\n", System.lineSeparator()))
        }
        return target
    }
}
