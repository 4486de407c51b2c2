/*
 * Tells the user an account already exists and offers two choices. Logging in closes the hosting
 * activity. Recovering clears the new-registration flag on the shared ActivationDataHolder and
 * then runs VerifyInsureeTask. Each choice logs its own analytics event first.
 */
package com.selnovo.dovera.mp.feature.registration.system

import app.activation.ActivationDataHolder
import android.os.Bundle
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.AlertDialogFragment
import com.google.firebase.analytics.FirebaseAnalytics
import org.koin.android.ext.android.inject
import app.obtatec.getKoinScope
import app.login.VerifyInsureeTask

class ExistingAccountErrorDialog : AlertDialogFragment() {

    private val account: ActivationDataHolder by inject()
    /**
     * Resolved from the activity's Koin scope on first use, so the lookup happens only when
     * recovery is chosen, and it needs an attached activity.
     */
    private val user: VerifyInsureeTask by lazy { requireActivity().getKoinScope().get<VerifyInsureeTask>() }

    /**
     * Fills the dialog texts from fixed resources instead of reading them from fragment arguments.
     */
    override fun readArguments() {
        titleRes = R.string.registration_error_existing_account_title
        messageRes = R.string.registration_error_existing_account_description
        positiveButtonRes = R.string.registration_error_existing_account_login
        negativeButtonRes = R.string.registration_error_existing_account_recover
        hasNegativeButton = true
    }

    override fun onPositiveClicked() {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("registration_APP123_log_in", Bundle())

        activity?.finish()
    }

    override fun onNegativeClicked() {
        FirebaseAnalytics.getInstance(requireContext()).logEvent("registration_APP123_recover_account", Bundle())
        account.setNewRegistration(false)
        user.execute()
        dismiss()
    }
}
