/*
 * Shows the message for a PIN failure: the ErrorCode from the fragment's arguments is handed to
 * PinErrorViewModel, whose title and description string resources are displayed here. The host
 * activity is flagged for deactivation as soon as the view exists. The go-to-login button calls
 * dismiss on the view model.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.landing.PinErrorViewModel
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

class PinErrorFragment : ViewModelFragment<PinErrorViewModel>(PinErrorViewModel::class) {


    override val analyticsScreenName: String get() = getString(R.string.analytics_pin_error)

    override fun layoutResId(): Int = R.layout.frg_pin_error

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        (activity as? PermissionAwareActivity)?.flagForDeactivation()
    }

    override fun bindDisposables(): CompositeDisposable {
        val titles = viewModel.getTitles().subscribe { showTitle(it) }
        val descriptions = viewModel.getDescriptions().subscribe { showDescription(it) }
        val goToLoginButton = requireView().findViewById<View>(R.id.goToLogin)
        val goToLoginClicks = goToLoginButton.clicks().subscribe { onGoToLoginClicked(it) }
        // A missing argument, or one of another type, yields null, and null is still passed to
        // emitError.
        val errorCode = arguments?.getSerializable("ERROR_CODE") as? ErrorCode

        // Called only after the title and description subscriptions exist, so whatever emitError
        // produces reaches showTitle and showDescription.
        viewModel.emitError(errorCode)

        return CompositeDisposable(
                titles,
                descriptions,
                goToLoginClicks,
                Single.just(Unit).subscribe()
        )
    }

    private fun showTitle(title: Int) {
        requireView().findViewById<TextView>(R.id.title).setText(title)
    }

    private fun showDescription(description: Int) {
        requireView().findViewById<TextView>(R.id.description).setText(description)
    }

    private fun onGoToLoginClicked(x: Unit) {
        viewModel.dismiss()
    }

    companion object {
    }
}
