/*
 * Runs phone verification, where a code is typed across three SingleDigitEditText fields. Each
 * field's digit changes go into the matching PhoneNumberViewModel input, and the view model's
 * streams set the header text, the attempts-left label and its visibility, and the status icon's
 * image and visibility. They also clear the digits after an invalid code and enable or disable the
 * digits. The nextEnabled stream decides whether the first digit takes the keyboard or the
 * keyboard is hidden. Separately, every resume focuses the first digit after a 250 ms delay.
 */
package com.selnovo.dovera.mp.feature.registration.system

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import app.ui2.setVisible
import app.util.KeyboardUtils
import app.util.showKeyboard
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.selnovo.dovera.mp.ui.view.SingleDigitEditText
import app.registration.ValidationState
import app.registration2.PhoneNumberViewModel
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class RegistrationPhoneNumberFragment
    : ViewModelFragment<PhoneNumberViewModel>(PhoneNumberViewModel::class) {

    override val analyticsScreenName: String get() =
            getString(R.string.analytics_registration_personal_data)

    override fun layoutResId(): Int = R.layout.registration_phone_verification

    override fun onResume() {
        super.onResume()
        // The delayed task runs 250 ms later and checks view first, since the fragment's view may
        // be destroyed by then and requireView() would throw.
        requireView().findViewById<SingleDigitEditText>(R.id.firstDigit).postDelayed({
            if (view != null) focusFirstDigit()
        }, 250)
    }

    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
            requireView().findViewById<SingleDigitEditText>(R.id.firstDigit)
                    .singleDigitTextChanges().subscribe(::onFirstDigitInput),
            requireView().findViewById<SingleDigitEditText>(R.id.secondDigit)
                    .singleDigitTextChanges().subscribe(::onSecondDigitInput),
            requireView().findViewById<SingleDigitEditText>(R.id.thirdDigit)
                    .singleDigitTextChanges().subscribe(::onThirdDigitInput),

            viewModel.phoneNumberStart.subscribe(::setHeaderText),
            viewModel.observeInvalidPhone().subscribe(::setAttemptsLeftVisible),
            viewModel.attemptsLeft.subscribe(::setAttemptsLeftText),
            viewModel.iconRes.subscribe(::setStatusImageResource),
            viewModel.errorVisibility.subscribe(::setStatusImageVisibility),
            viewModel.validationState.subscribe(::onCodeInvalid),
            viewModel.keyboardVisibility.subscribe(::applyDigitsEnabled),
            viewModel.nextEnabled.subscribeOn(AndroidSchedulers.mainThread()).subscribe(::applyKeyboardFocus),
    )

    private fun onFirstDigitInput(digitsLeft: CharSequence) =
            viewModel.firstDigit.accept(digitsLeft.toString())

    private fun onSecondDigitInput(digitsRight: CharSequence) =
            viewModel.secondDigit.accept(digitsRight.toString())

    private fun onThirdDigitInput(digitsRight: CharSequence) =
            viewModel.thirdDigit.accept(digitsRight.toString())

    private fun setHeaderText(headerText: String) {
        requireView().findViewById<TextView>(R.id.headerText).text = headerText
    }

    private fun setAttemptsLeftVisible(invalidPhone: Boolean) {
        requireView().findViewById<View>(R.id.attemptsLeft).setVisible(invalidPhone)
    }

    // The count is formatted into the attempts-left string resource; its visibility is driven
    // separately by observeInvalidPhone.
    private fun setAttemptsLeftText(attemptsLeft: Int) {
        requireView().findViewById<TextView>(R.id.attemptsLeft).text =
                getString(R.string.registration_phone_attempts_left, attemptsLeft)
    }

    // The drawable is read back after setting the resource, and an AnimationDrawable is started
    // because it does not play by itself.
    private fun setStatusImageResource(drawableRes: Int) {
        requireView().findViewById<ImageView>(R.id.statusImage).setImageResource(drawableRes)
        val drawable = requireView().findViewById<ImageView>(R.id.statusImage).drawable
        if (drawable is AnimationDrawable) {
            drawable.start()
        }
    }

    // The value is used as a raw View visibility constant such as VISIBLE, INVISIBLE or GONE.
    private fun setStatusImageVisibility(visibility: Int) {
        requireView().findViewById<ImageView>(R.id.statusImage).visibility = visibility
    }

    // Only the INVALID state clears the digits; every other state leaves them as typed.
    private fun onCodeInvalid(code: ValidationState) {
        if (code == ValidationState.INVALID) {
            clearDigits()
        }
    }

    private fun applyDigitsEnabled(digitsEnabled: Boolean) {
        setDigitsEnabled(digitsEnabled)
    }

    // True moves focus and the keyboard to the first digit; false hides the keyboard, and only
    // while the fragment has an activity.
    private fun applyKeyboardFocus(nextEnabled: Boolean) {
        if (nextEnabled) {
            focusFirstDigit()
        } else {
            activity?.let { KeyboardUtils.hideKeyboard(it) }
        }
    }

    // After all three digits are emptied, focus returns to the first so the next code is entered
    // from the start.
    private fun clearDigits() {
        requireView().findViewById<SingleDigitEditText>(R.id.firstDigit).text = null
        requireView().findViewById<SingleDigitEditText>(R.id.secondDigit).text = null
        requireView().findViewById<SingleDigitEditText>(R.id.thirdDigit).text = null
        requireView().findViewById<SingleDigitEditText>(R.id.firstDigit).requestFocus()
    }

    // The first digit is looked up as a plain EditText so that the showKeyboard extension can be
    // called on it.
    private fun focusFirstDigit() {
        requireView().findViewById<EditText>(R.id.firstDigit).showKeyboard()
    }

    private fun setDigitsEnabled(enabled: Boolean) {
        requireView().findViewById<SingleDigitEditText>(R.id.firstDigit).isEnabled = enabled
        requireView().findViewById<SingleDigitEditText>(R.id.secondDigit).isEnabled = enabled
        requireView().findViewById<SingleDigitEditText>(R.id.thirdDigit).isEnabled = enabled
    }
}
