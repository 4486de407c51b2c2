/*
 * Carries out photo actions for a subject. Taking or choosing a photo starts an external activity
 * once the permission check passes, and deleting removes the stored photo. The subject id from the
 * last handleAction call is kept, so onActivityResult can attach it for the observers.
 * handleAction must therefore come before the result it belongs to. onRequestPermissionsResult
 * covers the path where permission was granted later: it starts the same intents for the camera
 * and file request codes.
 */
package com.selnovo.dovera.mp.core.system

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.core.app.ActivityCompat
import app.storage.AppPreference
import com.selnovo.dovera.mp.core.domain.ActivityResultObserver
import com.selnovo.dovera.mp.core.domain.CameraObserver
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.core.domain.GalleryObserver
import com.selnovo.dovera.mp.core.model.PhotoAction
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import org.koin.core.component.KoinComponent

class PhotoActivityDelegate(private val sessionManager: DoveraSessionManager, private val photoStorage: PhotoStorage) :
	KoinComponent {
	companion object;

	/**
	 * Observers are checked in this order, and the first one that accepts a result consumes it.
	 */
	private val observers = listOf(CameraObserver(), GalleryObserver())

	/**
	 * Starts empty and may become null, since handleAction accepts a null subject.
	 */
	private var subjectId: String? = ""

	fun handleAction(subjectId: String?, action: PhotoAction?, activity: PermissionAwareActivity?) {
		// Saved before any branch, so a result that arrives after a permission round trip still
		// gets this subject.
		this.subjectId = subjectId
		when(action) {
			PhotoAction.TAKE_PHOTO -> {
				// If activity is null or checkPermissions does not return true, nothing is started
				// here.
				if(activity?.checkPermissions(
						Manifest.permission.CAMERA,
						AppPreference.PERMISSION_DISCLOSURE_CAMERA_PROFILE,
						action.requestCode
					) == true
				) {
					// Every launch of an external activity in this class is preceded by this call,
					// here and in onRequestPermissionsResult.
					sessionManager.skipNextInvalidation()
					ActivityCompat.startActivityForResult(
						activity,
						action.actionIntent,
						action.requestCode.code,
						null
					)
				}
			}
			PhotoAction.CHOOSE_PICTURE -> {
				if(activity?.checkPermissions(
						Manifest.permission.READ_EXTERNAL_STORAGE,
						AppPreference.PERMISSION_DISCLOSURE_EXTERNAL_STORAGE_PROFILE,
						action.requestCode
					) == true
				) {
					sessionManager.skipNextInvalidation()
					ActivityCompat.startActivityForResult(
						activity,
						action.actionIntent,
						action.requestCode.code,
						null
					)
				}
			}
			// Deletion needs no permission and starts no activity.
			PhotoAction.DELETE_ICON -> photoStorage.removePhoto(subjectId)
			else -> {
			}
		}
	}


	fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?): Boolean {
		observers.forEach { observer ->
			if(observer.isResultApplicable(requestCode, resultCode, data)) {
				// putExtra changes data and returns it, so the observer sees the subject id; when
				// data is null the observer gets null. Returning right away means at most one
				// observer handles a result.
				observer.onActivityResult(requestCode, resultCode, data?.putExtra("subjectID", subjectId))
				return true
			}
		}
		// False tells the caller that no observer claimed this result.
		return false
	}

	fun onRequestPermissionsResult(activity: Activity, requestCode: Int, grantResults: IntArray): Boolean {
		when(requestCode) {

			ActivityResultObserver.RequestCode.CAMERA_PROFILE_PICTURE.code -> {
				// Only the first grant result is checked. An empty array, as after a cancelled
				// request, or a denial falls through and returns false.
				if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					sessionManager.skipNextInvalidation()
					// The permission request code is reused as the activity request code.
					ActivityCompat.startActivityForResult(activity, PhotoAction.TAKE_PHOTO.actionIntent, requestCode, null)
					return true
				}
			}
			ActivityResultObserver.RequestCode.FILE_PROFILE_PICTURE.code -> {
				if(grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					sessionManager.skipNextInvalidation()
					ActivityCompat.startActivityForResult(activity, PhotoAction.CHOOSE_PICTURE.actionIntent, requestCode, null)
					return true
				}
			}
		}


		return false
	}
}
