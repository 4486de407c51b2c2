/*
 * Drives PIN verification: digits and backspaces from the custom KeyboardView go to
 * LandingPinViewModel, and the PIN it emits back is drawn as up to four dots. The view model's
 * other streams decide the outcome. Success hands control to the hosting PINActivity, connection
 * and mismatch failures open an AlertDialogFragment whose OK button brings the keyboard back, and
 * error streams update the hint and error labels. The keyboard is hidden once four digits are
 * shown, so input stops until an error or a dialog makes it visible again.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.view.View
import android.widget.TextView
import app.landing.LandingPinViewModel
import threading.runDelayed
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.AlertDialogFragment
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.design.system.KeyboardView
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import io.reactivex.disposables.CompositeDisposable

class PinCompareFragment : ViewModelFragment<LandingPinViewModel>(LandingPinViewModel::class) {

    override val analyticsScreenName: String get() =
            getString(R.string.analytics_pin_compare)

    override fun bindDisposables(): CompositeDisposable {
        // Every view-model stream and the keyboard's events share one composite, so they are
        // subscribed and disposed as a unit; any error reported through observeErrorsAsUnit also
        // dismisses the activity's async-task dialog.
        return CompositeDisposable(
                viewModel.observePin().subscribe { updatePinDots(it) },

                requireView().findViewById<KeyboardView>(R.id.keyboard).getEvents().subscribe { onKeyboardInput(it) },

                viewModel.observePinErrorVisibility()
                        .subscribe { onErrorVisibilityChanged(it) },

                viewModel.observeFinishActivity()
                        .subscribe { onPinSuccess() },

                viewModel.observeConnectionErrorDialog()
                        .subscribe { onConnectionError() },

                viewModel.observeGeneralErrorDialog()
                        .subscribe { onPinError() },

                viewModel.observeErrorsAsUnit()
                        .subscribe { onDismissDialog() },

                viewModel.observeErrorDescription()
                        .subscribe { showHintText(it) })
    }

    private fun showHintText(text: String) {
        requireView().findViewById<TextView>(R.id.description ).text = text
    }

    private fun onErrorVisibilityChanged(visible: Boolean) {
        requireView().findViewById<TextView>(R.id.error).apply {
            visibility = if (visible) View.VISIBLE else View.INVISIBLE
        }
        // An error brings the keyboard back, since updatePinDots hid it when the fourth digit
        // arrived.
        if (visible) {
            showKeyboard()
        }
    }

    /**
     * Does nothing if the host is not a PINActivity.
     */
    private fun onPinSuccess() {
        (activity as? PINActivity)?.navigateAfterLogin()
    }

    /**
     * Skipped when the host is not a PermissionAwareActivity.
     */
    private fun onDismissDialog() {
        (activity as? PermissionAwareActivity)?.dismissAsyncTaskDialog()
    }

    private fun onPinError() {
        showPinMismatchError()
    }

    private fun onConnectionError() {
        showConnectionError()
    }

    override fun layoutResId(): Int =
            R.layout.frg_pin_compare

    private fun onKeyboardInput(event: KeyboardView.KeyboardEvent) {
        when (event) {
            is KeyboardView.DigitPressed -> {
                viewModel.appendDigit(event.value)
            }
            is KeyboardView.BackspacePressed -> {
                viewModel.deleteLastDigit()
            }
        }
    }

    /**
     * Each dot shows a bullet once the PIN reaches its position; for example, a PIN of length 2
     * fills dots 1 and 2 and blanks dots 3 and 4.
     */
    private fun updatePinDots(pin: String) {
        requireView().findViewById<TextView>(R.id.pinDigit1).text = if (pin.length >= 1) "•" else ""
        requireView().findViewById<TextView>(R.id.pinDigit2).text = if (pin.length >= 2) "•" else ""
        requireView().findViewById<TextView>(R.id.pinDigit3).text = if (pin.length >= 3) "•" else ""
        requireView().findViewById<TextView>(R.id.pinDigit4).text = if (pin.length < 4) "" else "•"

        if (pin.length == 4) {
            runDelayed(150) {
                // Re-checks the fourth dot after the delay, so a backspace pressed in the meantime
                // keeps the keyboard visible; view is read nullably because the fragment's view
                // may be gone by then.
                if (view?.findViewById<TextView>(R.id.pinDigit4)?.text?.isNotEmpty() == true) {
                    hidePinKeyboard()
                }
            }
        }
    }

    private fun showConnectionError() {
        // With no attached activity no dialog is shown; the positive button restores the keyboard
        // that was hidden after the fourth digit.
        activity?.supportFragmentManager?.let {
            val dialog = AlertDialogFragment()
            dialog.arguments = AlertDialogFragment.createArgsWithPositive(
                    R.string.pin_error_connection_title,
                    R.string.pin_error_connection_description,
                    R.string.general_ok
            )
            dialog.setDialogClickListener {
                onConnectionErrorRetry(it)
            }
            dialog.show(it, null)
        }
    }

    private fun onConnectionErrorRetry(view: View?) {
        showKeyboard()
    }

    private fun showPinMismatchError() {
        activity?.supportFragmentManager?.let {
            val dialog = AlertDialogFragment()
            dialog.arguments = AlertDialogFragment.createArgsWithPositive(
                    R.string.error_pin_compare_title,
                    R.string.alp_msg_try_again,
                    R.string.general_ok
            )
            dialog.setDialogClickListener {
                onPinMismatchRetry(it)
            }
            dialog.show(it, null)
        }
    }

    private fun onPinMismatchRetry(view: View?) {
        showKeyboard()
    }

    private fun showKeyboard() {
        requireView().findViewById<KeyboardView>(R.id.keyboard).visibility = View.VISIBLE
    }

    private fun hidePinKeyboard() {
        requireView().findViewById<KeyboardView>(R.id.keyboard).visibility = View.INVISIBLE
    }

    companion object {
    }

}
