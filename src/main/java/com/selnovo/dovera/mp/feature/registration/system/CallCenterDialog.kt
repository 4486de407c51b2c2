/*
 * Shows a confirmation dialog with the call center number taken from string resources, and passes
 * that number to the dialer through IntentUtils when the positive button is pressed.
 */
package com.selnovo.dovera.mp.feature.registration.system

import android.app.AlertDialog
import android.os.Bundle
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.AlertDialogFragment
import app.util.IntentUtils

class CallCenterDialog : AlertDialogFragment() {

    /**
     * Set in onCreate, which the fragment lifecycle runs before onCreateDialog, so the message and
     * the dial action both use the same value.
     */
    private lateinit var callNumber: String

    override fun onPositiveClicked() {
        IntentUtils.dialNumber(requireActivity(), callNumber)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        AlertDialog.Builder(activity, R.style.MojaDovera_AlertDialogTheme)
                .setTitle(R.string.call_center_dialog_title)
                .setMessage(getString(R.string.call_center_dialog_message, callNumber))
                .setPositiveButton(R.string.general_call, this)
                .setNegativeButton(R.string.general_cancel, this)
                .create()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        callNumber = getString(R.string.settings_add_button_call_number)
    }
}
