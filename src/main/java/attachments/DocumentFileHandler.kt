/*
 * Acts as a view model for attaching documents. It takes its attachment behaviour from
 * FileAttachmentView, and every override here passes straight to the inherited implementation. It
 * also adds helpers that turn an attached MOADocumentType into display text. describeFile joins a
 * type label taken from the file name with a size label computed by decoding the file's Base64
 * content, so the size reflects the real byte count.
 */
package attachments

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Base64

import app.base.BaseViewModel

import com.selnovo.dovera.mp.core.domain.ActivityResultObserver
import com.selnovo.dovera.mp.core.model.MOADocumentType
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

open class DocumentFileHandler : BaseViewModel(), FileAttachmentView {
    override val fileController = FileAttachmentController()

    /**
     * Uses decimal units (1000, not 1024). From 10 kB and 10 MB up, integer division drops the
     * fraction, so 12,345,678 gives "12 MB" while 2,500,000 gives "2.5 MB". The decimal separator
     * follows the default locale.
     */
    private fun formatFileSize(fileSizeBytes: Int): String = when {
        fileSizeBytes >= 10000000 -> "%d MB".format(fileSizeBytes / 1000000)
        fileSizeBytes >= 1000000 -> "%.1f MB".format(fileSizeBytes / 1000000.0)
        fileSizeBytes >= 10000 -> "%d kB".format(fileSizeBytes / 1000)
        fileSizeBytes >= 1000 -> "%.1f kB".format(fileSizeBytes / 1000.0)
        else -> "%d B".format(fileSizeBytes)
    }

    override fun dispatchIntentCameraResult(cameraResultCode: Int, context: Context?): Disposable =
        super.dispatchIntentCameraResult(cameraResultCode, context)

    override fun dispatchIntentFileResult(context: Context?, dataUri: Uri): Disposable? =
        super.dispatchIntentFileResult(context, dataUri)

    override fun fileChanges(): Observable<Pair<Int, FileAttachmentController.FileState>> =
        super.fileChanges()

    override fun fileIntents(): Observable<Pair<Intent, ActivityResultObserver.RequestCode>> =
        super.fileIntents()

    override fun getFiles(): MutableList<MOADocumentType> = super.getFiles()

    fun describeFile(file: MOADocumentType): String =
        "${fileTypeLabel(file.fileName)} • ${fileSizeLabel(file.fileContent)}"

    override fun showSourceDialog(activity: PermissionAwareActivity?) = super.showSourceDialog(activity)

    /**
     * Any name containing "jpeg" in any case gives "JPEG". Otherwise the label is the last three
     * characters uppercased, so "scan.pdf" gives "PDF" and null gives an empty label.
     */
    fun fileTypeLabel(filename: String?): String =
        (filename ?: "")
            .let { if (it.lowercase().contains("jpeg")) "JPEG" else it.uppercase().takeLast(3) }

    /**
     * Matches the extension on a lowercased copy but trims the original, so "Photo.JPG" becomes
     * "Photo". Other extensions, and null (read as empty), pass through unchanged.
     */
    fun stripExtension(filename: String?): String = with((filename ?: "").lowercase()) {
        when {
            Regex("\\.(jpg|pdf|png)").matches(takeLast(4)) -> (filename ?: "").dropLast(4)
            takeLast(5).endsWith(".jpeg") -> (filename ?: "").dropLast(5)
            else -> filename ?: ""
        }
    }

    /**
     * A null input decodes as empty, giving "0 B".
     */
    fun fileSizeLabel(contentEnc: String?): String =
        formatFileSize(Base64.decode(contentEnc ?: "", Base64.DEFAULT).size)

    override fun processResult(activity: PermissionAwareActivity, intent: Intent, code: ActivityResultObserver.RequestCode) {
        super.processResult(activity, intent, code)
    }

    override fun removeAllFiles(notifyListeners: Boolean) =
        super.removeAllFiles(notifyListeners)

    override fun removeFile(fileName: String?, notifyListeners: Boolean) =
        super.removeFile(fileName, notifyListeners)

    override fun removeFileAt(index: Int, notifyListeners: Boolean) =
        super.removeFileAt(index, notifyListeners)

    override fun subscribeActivityCallbacks(activity: PermissionAwareActivity): CompositeDisposable =
        super.subscribeActivityCallbacks(activity)
}
