/*
 * Shows the registration error text from the view model and forwards taps on the call button to
 * the view model's openCallCenter. Its analytics screen name is null.
 */
package com.selnovo.dovera.mp.feature.registration.system

import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.registration_error.*
import app.registration2.RegistrationErrorViewModel

class RegistrationErrorFragment : ViewModelFragment<RegistrationErrorViewModel>(RegistrationErrorViewModel::class) {

    override val analyticsScreenName: String? get() = null

    override fun layoutResId() = R.layout.registration_error

    /**
     * Both subscriptions are held in the returned CompositeDisposable, so the click binding and
     * the message updates stop together when it is disposed.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
            callToDovera.clicks().subscribe { onCallDoveraClicked(it) },
            viewModel.getErrorMessage().subscribe { setErrorMessage(it) }
    )

    private fun onCallDoveraClicked(event: Unit) {
        viewModel.openCallCenter()
    }

    private fun setErrorMessage(message: String) {
        errorMessage.text = message
    }
}
