/*
 * Shows a refusal reason as a dialog, reading the reason text and a date in milliseconds from its
 * arguments bundle. The date is formatted through DateUtil into a string resource. The cancel text
 * and the dismiss button both just close the dialog.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.util.DateUtil

class JalsaVexRefusalReasonDialog : DialogFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogTheme)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_eye_benefit_refusal_reason, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Null arguments or a missing key leave the description text null.
        requireView().findViewById<TextView>(R.id.description).text = arguments?.getString(KEY_TEXT)
        // Null arguments and a missing key both end up as 0L: the elvis operator covers null
        // arguments, and Bundle.getLong returns 0 for an absent key.
        requireView().findViewById<TextView>(R.id.dateLabel).text = getString(
            R.string.eye_benefit_refusal_date,
            DateUtil.formatDayMonthYear(arguments?.getLong(KEY_DATE) ?: 0L)
        )
        requireView().findViewById<TextView>(R.id.cancelText).setOnClickListener(::onCancelClicked)
        requireView().findViewById<Button>(R.id.dismissButton).setOnClickListener(::onDismissClicked)
    }

    private fun onDismissClicked(view: View) {
        dismiss()
    }

    private fun onCancelClicked(view: View) {
        dismiss()
    }

    companion object {
        /**
         * These keys are the argument names that onViewCreated reads the text and date from.
         */
        private const val KEY_TEXT = "JalsaVexRefusalReasonDialog_text"
        private const val KEY_DATE = "JalsaVexRefusalReasonDialog_date"
    }
}
