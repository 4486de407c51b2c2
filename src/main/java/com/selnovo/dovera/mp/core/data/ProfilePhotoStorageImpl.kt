/*
 * Stores one profile photo per subject as a PNG in the app's private files directory, named by a
 * SHA-256 Base64 hash of the subject ID. Saving prepares and crops the bitmap first, and loading
 * can return it as a circle or as a drawable with an icon fallback. The existence check and the
 * square loader first move files from the legacy name to the current one for every insuree. Saves
 * and removals push Unit into a relay, and the relay's initial value gives new subscribers an
 * immediate emission.
 */
package com.selnovo.dovera.mp.core.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.Base64
import android.util.Log
import androidx.core.content.ContextCompat
import app.ids.text.DrawableIds
import app.util.BitmapUtils
import app.util.CryptoUtil
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import io.reactivex.Observable

class ProfilePhotoStorageImpl(private val context: Context, private val insureeManager: InsureeManager) : PhotoStorage {

    private val PROFILE_PHOTO_FILE_NAME = "profile_photo.png"
    private val PROFILE_PHOTO_SQUARE_SUFFIX = "SQUARE"

    /**
     * BehaviorRelay replays its latest value, so observers are notified at once and again after
     * each change.
     */
    private val photoChanges = BehaviorRelay.createDefault(Unit)

    private fun bitmapToString(bitmap: Bitmap): String {
        val baos = ByteArrayOutputStream()
        // The quality value has no effect for lossless PNG, and DEFAULT Base64 flags wrap the
        // output into lines.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos)
        val b = baos.toByteArray()

        return Base64.encodeToString(b, Base64.DEFAULT)
    }

    private fun getFile(fileName: String): File? {
        try {
            return File(context.filesDir, fileName)
        } catch (ex: Exception) {
            Log.e("ProfilePhotoStorageImpl", ex.message, ex)
            return null
        }
    }

    /**
     * For example, the stored name is the hash string followed directly by profile_photo.png, with
     * no separator.
     */
    private fun getPhotoName(subjectId: String?): String = CryptoUtil.sha256Base64(subjectId) + PROFILE_PHOTO_FILE_NAME

    private fun getSquarePhotoName(subjectId: String?): String {
        // The legacy name inserts SQUARE between the hash and profile_photo.png.
        return CryptoUtil.sha256Base64(subjectId) + PROFILE_PHOTO_SQUARE_SUFFIX + PROFILE_PHOTO_FILE_NAME
    }

    /**
     * Moves photos stored under the old square-photo file name to the current photo file name
     */
    private fun migrateOldPhotos() {
        insureeManager.insurees.forEach {
            val oldFile = getFile(getSquarePhotoName(it.subjectId))
            // The old file is deleted even when the new name can't be resolved, and copyTo with
            // overwrite replaces any existing current photo.
            if (oldFile != null && oldFile.exists()) {
                val newFile = getFile(getPhotoName(it.subjectId))
                if (newFile != null) {
                    if (!newFile.exists()) {
                        newFile.createNewFile()
                    }
                    oldFile.copyTo(newFile, true)
                }
                oldFile.delete()
            }
        }
    }

    override fun getAvatarPhoto(subjectId: String?): Drawable {
        // Without a decodable stored photo, this returns the app icon drawable; the non-null
        // assertion throws if that resource is missing.
        val bitmap = if (profilePhotoExists(subjectId)) loadCircleProfilePhoto(subjectId) else null
        return if (bitmap != null) {
            BitmapDrawable(context.resources, bitmap)
        } else null
            ?: ContextCompat.getDrawable(context, DrawableIds.iconDrawableId)!!
    }


    override fun loadCircleProfilePhoto(subjectId: String?): Bitmap? {
        val photo = loadSquareProfilePhoto(subjectId)
        return photo?.let {
            BitmapUtils.toCircle(it)
        }
    }

    override fun loadParentCircleProfilePhoto(): Bitmap? {
        return loadCircleProfilePhoto(insureeManager.parentSubjectId)
    }

    /* Only difference between loadCircleProfilePhoto is that this does not create a Bitmap with rounded corners */
    fun loadSquareProfilePhoto(subjectId: String?): Bitmap? {
        migrateOldPhotos()
        try {
            val file = getFile(getPhotoName(subjectId))
            // decodeFile yields null for a missing or undecodable file, so callers get null rather
            // than an exception.
            return BitmapFactory.decodeFile(file?.absolutePath)
        } catch (e: FileNotFoundException) {
            Log.e("ProfilePhotoStorageImpl", e.message, e)
        }
        return null
    }

    override fun parentProfilePhotoExists(): Boolean {
        return profilePhotoExists(insureeManager.parentSubjectId)
    }

    override fun photoChanges(): Observable<Unit> {
        return photoChanges.hide()
    }

    override fun profilePhotoExists(subjectId: String?): Boolean {
        migrateOldPhotos()
        return getFile(getPhotoName(subjectId))?.exists() ?: false
    }

    override fun removePhoto(subjectId: String?) {
        val file = getFile(getPhotoName(subjectId))
        // Change observers are notified only when a file existed to delete.
        if (file != null && file.exists()) {
            file.delete()
            photoChanges.accept(Unit)
        }
    }

    override fun savePhoto(bitmap: Bitmap?, subjectId: String?) {
        var out: FileOutputStream? = null
        try {
            // MODE_PRIVATE truncates any existing photo, so a null bitmap or a failed crop leaves
            // an empty file and still emits a change.
            out = context.openFileOutput(getPhotoName(subjectId), Context.MODE_PRIVATE)
            val prepared = bitmap?.let { BitmapUtils.prepare(it) }
            val cropped = prepared?.let { BitmapUtils.crop(it) }
            cropped?.compress(Bitmap.CompressFormat.PNG, 90, out)
        } catch (ex: Exception) {
            Log.e("ProfilePhotoStorageImpl", ex.message, ex)
        } finally {
            if (out != null) {
                try {
                    out.flush()
                    out.close()
                    // Observers are notified only after the stream closes successfully; if opening
                    // the file failed, nothing is emitted.
                    photoChanges.accept(Unit)
                } catch (ex: Exception) {
                    Log.e("ProfilePhotoStorageImpl", ex.message, ex)
                }
            }
        }
    }

}
