/*
 * Runs the registration form with phone, email, birth number and insuree ID fields, where every
 * field is a FormEditBox with its input in the inner EditText whose id is et_text. Text typed into
 * each field is pushed into the matching PersonalInfoViewModel input, and the view model's streams
 * drive back the submit button state, each field's error display and the server error view. All of
 * these links are made in bindDisposables and held in one CompositeDisposable, so the view must
 * already exist when it runs. When the host is a PermissionAwareActivity, its keyboard visibility
 * stream shows the phone cursor and scrolls the focused field into view.
 */
package com.selnovo.dovera.mp.feature.registration.system

import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ScrollView
import app.ui2.setVisible
import app.util.slashBirthNumber
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.selnovo.dovera.mp.ui.view.FormEditBox
import app.registration2.PersonalInfoViewModel
import com.jakewharton.rxbinding3.widget.textChanges
import com.jakewharton.rxbinding3.widget.afterTextChangeEvents
import com.jakewharton.rxbinding3.widget.TextViewAfterTextChangeEvent
import io.reactivex.disposables.CompositeDisposable
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.focusChanges

internal class RegistrationPersonalInfoFragment : ViewModelFragment<PersonalInfoViewModel>(
        PersonalInfoViewModel::class,
) {

    /**
     * Each requireView() call throws if the view is gone, so this must run between onViewCreated
     * and view destruction.
     */
    override fun bindDisposables(): CompositeDisposable =
            CompositeDisposable(
                    requireView().findViewById<FormEditBox>(R.id.phoneField)
                            .findViewById<EditText>(R.id.et_text).textChanges()
                            .subscribe(::onPhoneInput),
                    (activity as? PermissionAwareActivity)?.keyboardVisible()
                            ?.filter(::isKeyboardVisibleSample)
                            ?.skip(3L)
                            ?.firstOrError()
                            ?.subscribe(::onPhoneFocusGained),
                    requireView().findViewById<FormEditBox>(R.id.emailField)
                            .findViewById<EditText>(R.id.et_text).textChanges()
                            .subscribe(::onEmailInput),
                    requireView().findViewById<FormEditBox>(R.id.birthNumberField)
                            .findViewById<EditText>(R.id.et_text).textChanges()
                            .subscribe(::onBirthNumberInput),
                    requireView().findViewById<FormEditBox>(R.id.birthNumberField)
                            .findViewById<EditText>(R.id.et_text).afterTextChangeEvents()
                            .subscribe(::onBirthNumberEditorAction),
                    requireView().findViewById<FormEditBox>(R.id.insureeIdField)
                            .findViewById<EditText>(R.id.et_text).textChanges()
                            .subscribe(::onInsureeIdInput),
                    requireView().findViewById<View>(R.id.submit).focusChanges().filter(::isSubmitFocused)
                            .subscribe(::onHideKeyboardRequested),
                    requireView().findViewById<View>(R.id.submit).clicks().subscribe(::onSubmitClicked),
                    viewModel.observeAllFieldsFilled().subscribe(::setSubmitEnabled),
                    viewModel.observePhoneError().subscribe(::setPhoneErrorVisible),
                    viewModel.observeEmailError().subscribe(::setEmailErrorVisible),
                    viewModel.observeBirthNumberError().subscribe(::setBirthNumberErrorVisible),
                    viewModel.observeInsureeIdError().subscribe(::updateInsureeIdError),
                    viewModel.observeServerError().subscribe(::setRegistrationErrorVisible),
                    (activity as? PermissionAwareActivity)?.keyboardVisible()
                            ?.filter(::isKeyboardVisibleEvent)
                            ?.subscribe(::scrollToFocusedField),
            )

    override fun layoutResId() = R.layout.registration_personal_info

    override val analyticsScreenName: String get() =
            getString(R.string.registration_new_account_title)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Posting to the EditText defers the change until the message queue reaches it; the cursor
        // then stays hidden until onPhoneFocusGained turns it back on.
        requireView().findViewById<FormEditBox>(R.id.phoneField)
                .findViewById<EditText>(R.id.et_text)
                .post {
                    hidePhoneCursor()
                }
    }

    /**
     * Each input handler turns the CharSequence into a String and passes it to accept on the
     * object returned by the matching observe method.
     */
    private fun onPhoneInput(phone: CharSequence) = viewModel.observePhone().accept(phone.toString())

    private fun onEmailInput(email: CharSequence) = viewModel.observeEmail().accept(email.toString())

    private fun onBirthNumberInput(birthNumber: CharSequence) = viewModel.observeBirthNumber()
            .accept(birthNumber.toString())

    /**
     * The value that slashBirthNumber returns is discarded by subscribe; only its effect on the
     * event's field matters here.
     */
    private fun onBirthNumberEditorAction(event: TextViewAfterTextChangeEvent) =
            event.slashBirthNumber()

    private fun onInsureeIdInput(insureeId: CharSequence) = viewModel.observeInsureeId().accept(insureeId.toString())

    /**
     * The keyboard is hidden before the view model submits, so it is already gone by the time a
     * result reaches the screen.
     */
    private fun onSubmitClicked(clickEvent: Unit) {
        hideKeyboard()
        viewModel.submit()
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        requireView().findViewById<Button>(R.id.submit).isEnabled = enabled
    }

    /**
     * The argument is always true because of isSubmitFocused, so it is ignored.
     */
    private fun onHideKeyboardRequested(focused: Boolean) {
        hideKeyboard()
    }

    private fun setRegistrationErrorVisible(visible: Boolean) {
        requireView().findViewById<View>(R.id.registrationError).setVisible(visible)
    }

    private fun setPhoneErrorVisible(visible: Boolean) {
        requireView().findViewById<FormEditBox>(R.id.phoneField).setErrorVisibility(visible)
    }

    private fun setEmailErrorVisible(visible: Boolean) {
        requireView().findViewById<FormEditBox>(R.id.emailField).setErrorVisibility(visible)
    }

    private fun setBirthNumberErrorVisible(visible: Boolean) {
        requireView().findViewById<FormEditBox>(R.id.birthNumberField).setErrorVisibility(visible)
    }

    /**
     * Unlike the other fields, this one swaps the bottom text instead of toggling it: true shows
     * the wrong-format error, false puts back the hint that asks for the ID.
     */
    private fun updateInsureeIdError(hasError: Boolean) {
        val insureeIdFieldView: FormEditBox = requireView().findViewById(R.id.insureeIdField)
        if (hasError) {
            insureeIdFieldView.showError(getString(R.string.error_icp_wrong_format))
        } else {
            insureeIdFieldView.showBottomHint(getString(R.string.registration_enter_icp))
        }
    }

    /**
     * The argument is ignored; the cursor shown here is the one hidden in onViewCreated, and
     * posting defers the change to the EditText's queue.
     */
    private fun onPhoneFocusGained(keyboardVisible: Boolean) {
        val editText = view?.findViewById<FormEditBox>(R.id.phoneField)
                ?.findViewById<EditText>(R.id.et_text)
        editText?.post { showPhoneCursor() }
    }

    // Scrolls so that the field above the focused one sits at the top
    private fun scrollToFocusedField(keyboardVisible: Boolean) {
        // currentFocus is null when the host is not a PermissionAwareActivity; then no branch
        // matches and nothing scrolls.
        val focusedView = (activity as? PermissionAwareActivity)?.currentFocus
        val emailEditText = requireView().findViewById<FormEditBox>(R.id.emailField)
                .findViewById<EditText>(R.id.et_text)
        val scrollView: ScrollView? = view?.findViewById(R.id.scrollView)

        // View does not override equals, so these checks compare instances. For example, focus in
        // the insuree ID field scrolls to the birth number field, while focus on the phone field
        // or anywhere else does nothing.
        if (focusedView == emailEditText) {
            // Posting defers the scroll until work already queued on the main loop has run, such
            // as the layout pass that follows the keyboard appearing.
            scrollView?.post { scrollToPhoneField() }
        } else {
            val birthNumberEditText = requireView().findViewById<FormEditBox>(R.id.birthNumberField)
                    .findViewById<EditText>(R.id.et_text)
            if (focusedView == birthNumberEditText) {
                scrollView?.post { scrollToEmailField() }
            } else {
                val insureeEditText = requireView().findViewById<FormEditBox>(R.id.insureeIdField)
                        .findViewById<EditText>(R.id.et_text)
                if (focusedView == insureeEditText) {
                    scrollView?.post { scrollToBirthNumberField() }
                }
            }
        }
    }

    /**
     * The scroll target is the field's top in its parent's coordinates, used directly as the
     * vertical scroll offset; a missing scroll view makes this a no-op.
     */
    private fun scrollToPhoneField() {
        val scrollView: ScrollView? = view?.findViewById(R.id.scrollView)
        if (scrollView != null) {
            val phoneField = requireView().findViewById<FormEditBox>(R.id.phoneField)
            scrollView.smoothScrollTo(0, phoneField.top)
        }
    }

    private fun scrollToEmailField() {
        val scrollView: ScrollView? = view?.findViewById(R.id.scrollView)
        if (scrollView != null) {
            val emailField = requireView().findViewById<FormEditBox>(R.id.emailField)
            scrollView.smoothScrollTo(0, emailField.top)
        }
    }

    private fun scrollToBirthNumberField() {
        val scrollView: ScrollView? = view?.findViewById(R.id.scrollView)
        if (scrollView != null) {
            val birthNumberField = requireView().findViewById<FormEditBox>(R.id.birthNumberField)
            scrollView.smoothScrollTo(0, birthNumberField.top)
        }
    }

    private fun hidePhoneCursor() {
        val phoneInput = view?.findViewById<FormEditBox>(R.id.phoneField)
                ?.findViewById<EditText>(R.id.et_text)
        phoneInput?.isCursorVisible = false
    }

    private fun showPhoneCursor() {
        val phoneInput = view?.findViewById<FormEditBox>(R.id.phoneField)
                ?.findViewById<EditText>(R.id.et_text)
        phoneInput?.isCursorVisible = true
    }

    /**
     * These identity predicates let only true values through the Rx filters above.
     */
    private fun isSubmitFocused(focused: Boolean) = focused
    private fun isKeyboardVisibleEvent(event: Boolean) = event
    private fun isKeyboardVisibleSample(sample: Boolean) = sample
}
