/*
 * Shows a dimmed, title-less, transparent dialog that the user cannot dismiss. A back press is not
 * swallowed; it is passed to the hosting activity, so back navigation still works while the dialog
 * is up.
 */
package com.selnovo.dovera.mp.core.system

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.R

class PassThroughDialogFragment : DialogFragment() {

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		// Theme 0 makes the dialog use the context's default dialog theme.
		return object : Dialog(requireContext(), 0) {
			override fun onBackPressed() {
				// The back press goes to the host activity instead of closing the dialog; if the
				// fragment is detached, activity is null and nothing happens.
				activity?.onBackPressed()
			}
		}.also { dialog ->
			dialog.window?.apply {
				requestFeature(STYLE_NO_TITLE)
				setDimAmount(0.25f)
				setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_pass_through, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Cancel by touch or back is off; back is handled only by the override above.
		isCancelable = false
	}
}
