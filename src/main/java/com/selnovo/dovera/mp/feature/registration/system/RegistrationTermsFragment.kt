/*
 * Shows the registration terms screen. The privacy policy string is rendered as HTML with tappable
 * links. Clicking the approve button asks the view model to open the questions step.
 */
package com.selnovo.dovera.mp.feature.registration.system

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.registration_terms.*
import app.registration2.RegistrationTermsViewModel
import app.util.toSpannedHtml

class RegistrationTermsFragment :
    ViewModelFragment<RegistrationTermsViewModel>(RegistrationTermsViewModel::class) {

    override fun layoutResId(): Int = R.layout.registration_terms

    private fun onApproveClicked(Unit: Unit) {
        viewModel.openQuestions()
    }

    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
        approveButton.clicks().subscribe(::onApproveClicked)
    )

    override val analyticsScreenName: String? get() = getString(R.string.analytics_registration_conditions)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        txtMetadata.text = getString(R.string.privacy_policy).toSpannedHtml()
        // Without LinkMovementMethod, the links in the spanned text would display but not respond
        // to taps.
        txtMetadata.movementMethod = LinkMovementMethod.getInstance()
    }
}
