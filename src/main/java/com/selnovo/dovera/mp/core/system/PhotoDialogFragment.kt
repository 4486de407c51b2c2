/*
 * Lists every photo action in a selection dialog for one subject. Each row is enabled or disabled
 * by asking the controller whether that action is available. Picking a row logs an analytics
 * event, passes the action and the host activity to the controller, and dismisses the dialog.
 */
package com.selnovo.dovera.mp.core.system

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.selnovo.dovera.mp.R
import app.util.AnalyticsTracker
import com.selnovo.dovera.mp.core.model.PhotoAction
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import io.reactivex.disposables.CompositeDisposable

class PhotoDialogFragment : BaseDialogFragment<PhotoActionController>(PhotoActionController::class) {

	companion object {
		@JvmStatic
		fun newInstance(subjectId: String?): PhotoDialogFragment {
			// The subject id is kept in arguments, which the framework keeps when it recreates the
			// fragment.
			return PhotoDialogFragment().apply {
				arguments = Bundle().apply {
					putString("subjectId", subjectId)
				}
			}
		}
	}

	private val tag = "PhotoDialogFragment"

	override val dialogTag: String?
		get() = tag

	override fun bindDisposables(): CompositeDisposable {
		return CompositeDisposable()
	}

	override val layoutResId: Int? = null

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {

		// A missing or null id becomes the empty string.
		val subjectId = arguments?.getString("subjectId") ?: ""

		return object :
			SelectionDialog<PhotoAction>(activity, R.string.photo_dialog_title, PhotoAction.values().asList(), android.R.layout.simple_list_item_1) {

			override fun bindView(view: View?, action: PhotoAction?) {

				if (action != null) {
					val labelId = action.labelId
					(view?.findViewById<View>(android.R.id.text1) as TextView).setText(labelId)
				}
				// For a null action this is always false, because isActionAvailable returns false
				// for null.
				view?.isEnabled = viewModel.isActionAvailable(subjectId, action)
			}

			override fun onItemSelected(i: Int) {
				val action = getItemAt(i)
				if (action != null) {
					AnalyticsTracker.logEventRes(action.analyticsTag, context)
					// If the host is not a PermissionAwareActivity, null is passed, and the camera
					// and gallery actions then start nothing.
					viewModel.handleAction(subjectId, action, activity as? PermissionAwareActivity)
				}
				// The dialog is dismissed even when no action was found at that index.
				dismiss()
			}
		}
	}

}
