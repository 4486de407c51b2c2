/*
 * Default methods that connect a PermissionAwareActivity to the FileAttachmentController that
 * implementers supply. subscribeActivityCallbacks sends the controller's intents through
 * processResult, which launches them only after a permission check. Its other subscriptions
 * re-request the camera or picker when the permission state changes and feed activity results back
 * into the controller. The remaining methods expose the controller's streams and list, delegate
 * removals, and show the dialog for choosing a file or a photo.
 */
package attachments

import com.selnovo.dovera.mp.R
import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri

import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat

import attachments.FileAttachmentController.FileState

import com.selnovo.dovera.mp.core.domain.ActivityResultObserver.RequestCode
import com.selnovo.dovera.mp.core.domain.ActivityResultObserver.RequestCode.CAMERA_DOCUMENT
import com.selnovo.dovera.mp.core.domain.ActivityResultObserver.RequestCode.FILE_DOCUMENT
import com.selnovo.dovera.mp.core.model.MOADocumentType
import com.selnovo.dovera.mp.core.system.AlertDialogFragment
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity

import org.koin.core.component.KoinComponent

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

import app.storage.AppPreference

import io.reactivex.Observable


interface FileAttachmentView : KoinComponent {

    val fileController: FileAttachmentController

    /**
     * Call this before any picker or camera request. intentSubject does not replay, so an intent
     * emitted before this subscription exists is never launched. Dispose the returned
     * CompositeDisposable to stop all four subscriptions.
     */
    fun subscribeActivityCallbacks(activity: PermissionAwareActivity): CompositeDisposable {
        return CompositeDisposable(
                activity.fileSelections().subscribe { dispatchIntentFileResult(activity, it) },
                activity.imageTaken().subscribe { dispatchIntentCameraResult(it, activity) },
                fileIntents().subscribe { (intent, requestCode) ->
                    processResult(activity, intent, requestCode)
                },
                activity.permissionStateChanged().subscribe {
                    // Re-issues the camera or picker request for the code emitted; other codes are
                    // ignored.
                    when (it) {
                        CAMERA_DOCUMENT -> startCamera(activity)
                        FILE_DOCUMENT -> startFilePicker()
                        else -> {}
                    }
                }
        )
    }

    private fun startCamera(context: Context): Boolean {
        return fileController.startCamera(context)
    }

    private fun startFilePicker() {
        fileController.startFilePicker()
    }

    fun dispatchIntentCameraResult(resultCode: Int, activity: Context?): Disposable {
        return fileController.loadCapturedImage(resultCode)
    }

    /**
     * Gives null and reads nothing when activity is null.
     */
    fun dispatchIntentFileResult(activity: Context?, uri: Uri): Disposable? {
        return activity?.let { fileController.addFileFromUri(it, uri) }
    }

    /**
     * Starts the intent for the request code after the permission check
     */
    fun processResult(activity: PermissionAwareActivity, intent: Intent, requestCode: RequestCode) {
        // Launches only a FILE_DOCUMENT intent that passes the storage check or a CAMERA_DOCUMENT
        // intent that passes the camera check; any other code is never started.
        if ((requestCode == FILE_DOCUMENT && activity.checkPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, AppPreference.PERMISSION_DISCLOSURE_EXTERNAL_STORAGE_DENTAL_BENEFIT, requestCode)
                        || (requestCode == CAMERA_DOCUMENT && activity.checkPermissions(Manifest.permission.CAMERA, AppPreference.PERMISSION_DISCLOSURE_CAMERA_DENTAL_BENEFIT, requestCode)))) {
            activity.skipInvalidateOnGoingBackground()
            // requestCode.code is passed as the result code so the activity can route the result
            // back to fileSelections or imageTaken.
            ActivityCompat.startActivityForResult(activity, intent, requestCode.code, null)
        }
    }

    fun fileChanges(): Observable<Pair<Int, FileState>> {
        // hide() gives a read-only view; new subscribers get the current (count, state) pair at
        // once.
        return fileController.fileListSubject.hide()
    }

    fun fileIntents(): Observable<Pair<Intent, RequestCode>> {
        return fileController.intentSubject.hide()
    }

    /**
     * Returns the controller's own list, not a copy; changing it directly emits nothing on
     * fileChanges.
     */
    fun getFiles(): MutableList<MOADocumentType> {
        return fileController.files
    }

    /**
     * With the default false, clearing a list that had files reports FILE_STATE_EMPTY rather than
     * FILE_STATE_EMPTY_INITIALIZED.
     */
    fun removeAllFiles(forceFileState: Boolean = false) {
        fileController.clearFiles(forceFileState)
    }

    fun removeFile(fileName: String?, forceFileState: Boolean = false) {
        fileController.removeFile(fileName, forceFileState)
    }

    fun removeFileAt(position: Int, forceFileState: Boolean = false) {
        fileController.removeFileAt(position, forceFileState)
    }

    fun showSourceDialog(activity: PermissionAwareActivity?) {
        if (activity != null) {
            val builder: AlertDialog.Builder = AlertDialog.Builder(activity, R.style.DialogTheme).apply {
                // The item index decides the action: 0 opens the picker and 1 the camera. A camera
                // that cannot start falls back to the no-camera message.
                setItems(arrayOf("Vybrať súbor", "Odfotiť")) { _, which ->
                    when (which) {
                        0 -> startFilePicker()
                        1 -> if (!startCamera(activity)) {
                            showChooser(activity)
                        }
                    }
                }
            }
            builder.show()
        }
    }

    private fun showChooser(activity: PermissionAwareActivity) {
        val fragmentManager = activity.supportFragmentManager

        // Shows the no-camera title and message in an AlertDialogFragment without a tag.
        AlertDialogFragment().apply {
            arguments = AlertDialogFragment.createArgs(R.string.no_camera_title, R.string.no_camera_message)
            show(fragmentManager, null)
        }
    }
}
