/*
 * Shows a fixed, non-cancelable message from a string resource in a dimmed, title-less dialog with
 * a transparent window. The text can be swapped while the dialog is showing through setMessage,
 * which updates the view if there is one.
 */
package com.selnovo.dovera.mp.core.system

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.R

class MessageDialogFragment(@StringRes private var messageResId: Int) : DialogFragment() {

	/**
	 * Before the view exists (the dialog's show is still pending) the text is kept for onViewCreated.
	 */
	fun setMessage(@StringRes resId: Int) {
		messageResId = resId
		// When there is no view yet, only the stored id changes, and onViewCreated applies it.
		view?.findViewById<TextView>(R.id.message_text)?.setText(resId)
	}

	override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
		return super.onCreateDialog(savedInstanceState).also { dialog ->
			dialog.window?.apply {
				// requestFeature must run before content is added to the window, which is why it
				// is called here, before the view exists.
				requestFeature(STYLE_NO_TITLE)
				setDimAmount(0.25f)
				// A transparent window background leaves only the layout's own background visible.
				setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
			}
		}
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		return inflater.inflate(R.layout.dialog_message, container, false)
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)

		// The back key and touches outside do not dismiss it; only code can close it.
		isCancelable = false

		// The layout must contain message_text, or the !! throws.
		view.findViewById<TextView>(R.id.message_text)!!.setText(messageResId)
	}
}
