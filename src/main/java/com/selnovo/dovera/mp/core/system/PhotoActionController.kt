/*
 * View model behind the photo dialog. It decides which photo actions are enabled and hands the
 * chosen one to PhotoActivityDelegate, which does the actual work.
 */
package com.selnovo.dovera.mp.core.system

import android.content.Context
import com.selnovo.dovera.mp.core.model.PhotoAction
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import app.util.IntentUtils
import app.base.BaseViewModel

class PhotoActionController(
	private val context: Context,
	private val photoStorage: PhotoStorage,
	private val photoActivityDelegate: PhotoActivityDelegate
) : BaseViewModel() {

	/**
	 * Camera and gallery are available when some installed app can resolve their intent. Delete is
	 * available only when a profile photo exists for the subject. A null action gives false.
	 */
	fun isActionAvailable(subjectId: String?, action: PhotoAction?): Boolean {
		return when(action) {
			PhotoAction.TAKE_PHOTO -> IntentUtils.isIntentResolvable(context, action.actionIntent)
			PhotoAction.CHOOSE_PICTURE -> IntentUtils.isIntentResolvable(context, action.actionIntent)
			PhotoAction.DELETE_ICON -> photoStorage.profilePhotoExists(subjectId)
			else -> false
		}
	}

	fun handleAction(subjectId: String, action: PhotoAction, activity: PermissionAwareActivity?) {
		photoActivityDelegate.handleAction(subjectId, action, activity)
	}
}
