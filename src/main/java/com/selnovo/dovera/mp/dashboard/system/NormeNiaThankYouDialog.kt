/*
 * Dialog that inflates a thank-you layout and dismisses itself when its close button is tapped.
 */
package com.selnovo.dovera.mp.dashboard.system

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui2.BaseDialogFragment
import kotlinx.android.synthetic.main.dialog_annual_settlement_thank_you.*
import com.selnovo.dovera.mp.R

class NormeNiaThankYouDialog : BaseDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog_annual_settlement_thank_you, container, false)

    override fun onResume() {
        super.onResume()

        // This runs on every resume. Setting the listener again replaces the earlier one, so
        // repeated resumes do not stack handlers.
        closeButton.setOnClickListener { dismiss() }
    }
}
