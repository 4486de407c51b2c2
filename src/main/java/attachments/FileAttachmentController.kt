/*
 * Collects attachments from a camera photo or a picked document as Base64-encoded MOADocumentType
 * entries, and publishes the file count and a size/empty state after each change. startCamera and
 * startFilePicker only build intents and push them onto intentSubject for the host to launch.
 * Results come back through loadCapturedImage, which reads the photo path that createImageFile
 * stored in pendingPath, or through addFileFromUri. Both read the file on a computation thread and
 * add it on the main thread. Every add, remove or clear emits (files.size, state) on
 * fileListSubject, and the new state depends on the previously emitted one.
 */
package attachments

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.util.Base64

import androidx.core.content.FileProvider

import com.selnovo.dovera.mp.core.domain.ActivityResultObserver
import com.selnovo.dovera.mp.core.domain.ActivityResultObserver.RequestCode.CAMERA_DOCUMENT
import com.selnovo.dovera.mp.core.domain.ActivityResultObserver.RequestCode.FILE_DOCUMENT
import com.selnovo.dovera.mp.core.model.MOADocumentType
import com.google.firebase.crashlytics.FirebaseCrashlytics

import io.reactivex.disposables.Disposable

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date

import io.reactivex.Observable

import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import app.util.readDisplayName

class FileAttachmentController {

    /**
     * Holds the absolute path of the latest camera output file and replays it to new subscribers;
     * after a capture is loaded it is swapped for a fresh relay, so that path is not replayed to
     * the next loadCapturedImage call.
     */
    var pendingPath: BehaviorRelay<String> = BehaviorRelay.create()
    /**
     * Always holds a value, (0, FILE_STATE_EMPTY_INITIALIZED) at first, because the value!! reads
     * in addFile, clearFiles and removeFileAt rely on it.
     */
    val fileListSubject: BehaviorRelay<Pair<Int, FileState>>
    /**
     * Intents waiting for the host to launch them, with their request code; a PublishRelay keeps
     * no value, so an intent pushed while nothing subscribes is lost.
     */
    val intentSubject: PublishRelay<Pair<Intent, ActivityResultObserver.RequestCode>>
    val files: MutableList<MOADocumentType>

    init {
        files = mutableListOf()
        intentSubject = PublishRelay.create()
        fileListSubject = BehaviorRelay.createDefault(0 to FileState.FILE_STATE_EMPTY_INITIALIZED)
    }

    /**
     * Makes an empty .jpg in the app's external pictures directory whose name starts with the
     * 15-character timestamp, followed by digits that createTempFile adds. An IOException is
     * reported to Crashlytics and gives null.
     */
    private fun createImageFile(context: Context): File? {
        // Create an image file name
        val timeStamp = SimpleDateFormat("yyyyMMdd_HHmmss").format(Date())
        val storageDir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        var image: File? = null
        try {
            image = File.createTempFile(timeStamp, ".jpg", storageDir)
        } catch (e: IOException) {
            // Error occurred while creating the File
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // The path is published only for a created file, so loadCapturedImage never sees a path
        // for a failed create.
        if (image != null) {
            pendingPath.accept(image.absolutePath)
        }
        return image
    }

    /**
     * With no files, the state stays EMPTY_INITIALIZED only if it already was that or
     * forceFileState is set; otherwise it is EMPTY. So OK followed by clearing without force gives
     * EMPTY, and clearing with force gives EMPTY_INITIALIZED. With files, the state depends on
     * their total size.
     */
    private fun computeFileState(state: FileState, forceFileState: Boolean): FileState {
        if (files.isEmpty()) {
            val fileState = FileState.FILE_STATE_EMPTY_INITIALIZED
            return if (state == fileState || forceFileState) {
                fileState
            } else {
                FileState.FILE_STATE_EMPTY
            }
        }
        // The sum counts bytes of the Base64 text, including the line breaks that Base64.DEFAULT
        // adds, not the raw file bytes.
        val totalSize = files.fold(0) { acc, moaDocumentType ->
            acc + (moaDocumentType.fileContent?.toByteArray()?.size ?: 0)
        }
        // The limit is strict: exactly 10485760 encoded bytes is still OK.
        return if (totalSize > 10485760) {
            FileState.FILE_STATE_TOO_BIG
        } else {
            FileState.FILE_STATE_OK
        }
    }

    /**
     * Call on camera capture result
     */
    fun loadCapturedImage(resultCode: Int): Disposable {
        // The filter checks the resultCode given at call time, so for a non-OK result nothing is
        // loaded. For an OK result, the path already in pendingPath is replayed at once.
        return pendingPath.subscribeOn(Schedulers.computation())
                .filter { resultCode.isResultOk() }
                .map { documentFromPath(it) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    addFile(it)
                    // The relay is replaced after the add, so a later call cannot load the same
                    // photo twice.
                    pendingPath = BehaviorRelay.create()
                }, {
                    // Decoding errors end this subscription and are only reported; nothing is
                    // added.
                    FirebaseCrashlytics.getInstance().recordException(it)
                })
    }

    /**
     * Call on other document file picker result
     */
    fun addFileFromUri(context: Context, uri: Uri): Disposable {
        // The whole document is read and encoded off the main thread. A failure is reported, and
        // the list is left unchanged.
        return Observable.just(uri)
                .subscribeOn(Schedulers.computation())
                .map { readDocumentFromUri(it, context) }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::addFile) { FirebaseCrashlytics.getInstance().recordException(it) }
    }

    /**
     * Appends to the list and recomputes the state from the last emitted one, never forcing
     * EMPTY_INITIALIZED.
     */
    private fun addFile(document: MOADocumentType) {
        files.add(document)
        fileListSubject.accept(files.size to computeFileState(fileListSubject.value!!.second, false))
    }

    /**
     * Emits (0, state) even when the list was already empty.
     */
    fun clearFiles(forceFileState: Boolean) {
        files.clear()
        fileListSubject.accept(0 to computeFileState(fileListSubject.value!!.second, forceFileState))
    }

    fun removeFile(fileName: String?, forceFileState: Boolean) {
        // Matches with equals on fileName and removes only the first match, so with duplicate
        // names the later entries stay.
        val itemIndex = files.map { it.fileName }.indexOf(fileName)
        if (itemIndex != -1) {
            removeFileAt(itemIndex, forceFileState)
        }
    }

    fun removeFileAt(position: Int, forceFileState: Boolean) {
        // An out-of-range position is ignored and nothing is emitted.
        if (position >= 0 && position <= files.size - 1) {
            files.removeAt(position)
            fileListSubject.accept(files.size to computeFileState(fileListSubject.value!!.second, forceFileState))
        }
    }

    /**
     * Returns false when no app handles image capture or an IOException is thrown. Otherwise it
     * emits the intent with CAMERA_DOCUMENT and returns true. If no file could be created,
     * EXTRA_OUTPUT is set to null.
     */
    fun startCamera(context: Context): Boolean {
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        if (takePictureIntent.resolveActivity(context.packageManager) != null) {
            // Create the File where the photo should go
            try {
                val photoFile: File? = createImageFile(context)
                val photoURI: Uri? = photoFile?.let {
                    // The content URI uses the authority packageName + ".provider", so a
                    // FileProvider has to be registered under that authority.
                    FileProvider.getUriForFile(
                            context,
                            "${context.packageName}.provider",
                            it
                    )
                }
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI)
            } catch (ex: IOException) {
                return false
            }
            intentSubject.accept(Pair(takePictureIntent, CAMERA_DOCUMENT))
            return true
        }
        return false
    }

    fun startFilePicker() {
        intentSubject.accept(Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            type = "*/*"
            addCategory(Intent.CATEGORY_OPENABLE)
            putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("application/pdf", "image/jpeg", "image/png", "image/tiff", "image/gif"))
        } to FILE_DOCUMENT)
    }

    companion object {

        /**
         * This is function extracts document from the path to the file.
         */
        private fun documentFromPath(imagePath: String): MOADocumentType {
            val fileName = imagePath.substringAfterLast("/")
            // The first 15 characters are the timestamp prefix from createImageFile, so the random
            // digits are dropped. A name shorter than 15 characters would throw.
            val fullName = fileName.substring(0, 15) + ".jpg"

            val document = MOADocumentType(fileName = fullName, mimeType = "image/jpeg")

            val imageBytes = with(ByteArrayOutputStream()) {
                // decodeFile gives null when the camera wrote no decodable image. The compress
                // call then throws, and that error reaches loadCapturedImage's error handler.
                val bitmap = BitmapFactory.decodeFile(imagePath)
                // The full-size photo is re-encoded as JPEG at quality 70 before Base64 encoding,
                // which shrinks what computeFileState counts.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, this)
                toByteArray()
            }

            document.fileContent = Base64.encodeToString(imageBytes, Base64.DEFAULT)
            return document
        }

        private fun readDocumentFromUri(uri: Uri, context: Context): MOADocumentType {
            val fileName = uri.readDisplayName(context)
            val mimeType = context.contentResolver.getType(uri)
            // The whole stream is read into memory before encoding.
            val base64Blob = Base64.encodeToString(context.contentResolver.openInputStream(uri)?.use { it.readBytes() }, Base64.DEFAULT)

            return MOADocumentType(fileName = fileName,
                    mimeType = mimeType,
                    fileContent = base64Blob)
        }

        /**
         * True only for RESULT_OK; RESULT_CANCELED and any other code give false.
         */
        private fun Int.isResultOk(): Boolean {
            return this == Activity.RESULT_OK
        }
    }

    /**
     * EMPTY_INITIALIZED is the empty state at the start or after a forced reset. EMPTY is the
     * state after files existed and were removed.
     */
    enum class FileState {
        FILE_STATE_OK,
        FILE_STATE_EMPTY_INITIALIZED,
        FILE_STATE_EMPTY,
        FILE_STATE_TOO_BIG;

        /**
         * Counts both empty states as empty, so callers need not tell them apart.
         */
        fun isEmptyState(): Boolean {
            return arrayOf(FILE_STATE_EMPTY, FILE_STATE_EMPTY_INITIALIZED).contains(this)
        }
    }
}
