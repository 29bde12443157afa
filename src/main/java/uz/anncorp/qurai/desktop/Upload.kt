/*
 * Shows a row of photo and file buttons that let the user choose a file, read it off the main
 * thread and send it through a FileUploader for the given project. Compose state holds an
 * in-progress flag, the last message and whether that message reports success. Each upload
 * coroutine sets the flag before reading and clears it after the result is handled, while the row
 * disables both buttons and colours the message from this state. onUploaded runs only after a
 * successful upload.
 */
package uz.anncorp.qurai.desktop

import kotlinx.coroutines.Dispatchers
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import uz.anncorp.qurai.ui.components.PrimaryButton
import uz.anncorp.qurai.ui.components.SecondaryButton
import uz.anncorp.smeta.core.data.FileUploader
import uz.anncorp.smeta.core.data.UploadResult

/** Upload action bar: picks a photo or file and uploads it to the project. */
@Composable
fun UploadBar(
    appContext: AppContext,
    projectId: Long,
    onUploaded: () -> Unit = {},
) {
    // A new uploader is built only when the data source changes (demo on or off).
    val uploader = remember(appContext.session.dataSource) { FileUploader(appContext.session.dataSource) }
    val scope = rememberCoroutineScope()

    var loading by remember { mutableStateOf(false) }
    var message by remember { mutableStateOf<String?>(null) }
    var succeeded by remember { mutableStateOf(false) }

    // Shared by both buttons; photo picks the chooser mode and which uploader method is called.
    fun pickAndUpload(photo: Boolean) {
        // Clicks made while an upload is running start nothing.
        if (loading) return
        // If the chooser yields null, the call ends before any state changes.
        val file = FileUtils.chooseFile(if (photo) "Foto tanlang" else "Fayl tanlang", photo) ?: return
        scope.launch {
            loading = true
            message = null
            // Files larger than 12 MB or unreadable files yield null
            val bytes = withContext(Dispatchers.IO) {
                runCatching {
                    // runCatching turns a read error into null; the limit is 12,582,912 bytes, so
                    // a file of exactly that size is still read.
                    if (file.length() > 12L * 1024 * 1024) null else file.readBytes()
                }.getOrNull()
            }
            // Unreadable or oversized input becomes a failure result without calling the uploader,
            // so both cases share the handling below.
            val r = if (bytes == null) UploadResult.UploadFailure("Faylni o'qib bo'lmadi yoki 12 MB dan katta.")
            else if (photo) uploader.uploadPhoto(appContext.user.id, projectId, file.name, bytes)
            else uploader.uploadFile(appContext.user.id, projectId, file.name, bytes)
            when (r) {
                is UploadResult.UploadSuccess -> { succeeded = true; message = "Yuklandi: ${file.name}"; onUploaded() }
                is UploadResult.UploadFailure -> { succeeded = false; message = r.message }
            }
            // Cleared after either outcome, which re-enables both buttons.
            loading = false
        }
    }

    Row(
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        PrimaryButton(onClick = { pickAndUpload(true) }, enabled = !loading) { Text("+ Foto") }
        SecondaryButton(onClick = { pickAndUpload(false) }, enabled = !loading) { Text("+ Fayl") }
        if (loading) {
            Text("Yuklanmoqda...", style = MaterialTheme.typography.labelMedium)
        }
        // The message stays visible until the next upload starts and clears it.
        message?.let {
            Text(
                it,
                color = if (succeeded) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                style = MaterialTheme.typography.labelMedium,
            )
        }
    }
}
