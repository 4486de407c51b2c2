/*
 * Dialog for editing the user's email and phone number, backed by ContactEditViewModel. Typed text
 * flows into the view model through setEmail and setPhone. In the other direction, the view model
 * pushes back the field text and a ThemeStyle-plus-string configuration for each field. Save only
 * asks the view model to act, and the dialog closes when observeDismissFlags emits. Cancel logs an
 * analytics event and closes at once.
 */
package com.selnovo.dovera.mp.profile.system

import android.os.Bundle
import android.view.View
import app.util.AnalyticsTracker
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import app.bankaccounts.ContactEditViewModel
import app.ui2.ThemeStyle
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable

class ProfileEditFragment : BaseDialogFragment<ContactEditViewModel>(ContactEditViewModel::class) {

    private val screenName = "ProfileEditFragment"

    /**
     * The same string serves as the dialog's tag.
     */
    override val dialogTag: String = screenName
    override val layoutResId: Int? = R.layout.fragment_profile_edit

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // DialogFragment builds the dialog after onCreate, so the style has to be set here to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.ProfileEditDialog)
    }

    /**
     * textChanges emits the field's current text as soon as it is subscribed, so setEmail and
     * setPhone each get one call at bind time, before any typing. observeSaveValidation is
     * subscribed with no consumer. Its values are ignored, and the subscription only keeps that
     * stream running until this composite is disposed.
     */
    override fun bindDisposables() = CompositeDisposable(
        requireView().findViewById<View>(R.id.saveButton).clicks().subscribe(::onSaveClicked),
        requireView().findViewById<View>(R.id.cancel).clicks().subscribe(::onCancelClicked),

        requireView().findViewById<MojaDoveraEditText>(R.id.email).editText.textChanges().subscribe(::onEmailChanged),
        requireView().findViewById<MojaDoveraEditText>(R.id.phone).editText.textChanges().subscribe(::onPhoneChanged),

        viewModel.observeEmailState().subscribe(::updateEmailField),
        viewModel.observePhoneState().subscribe(::updatePhoneField),

        viewModel.observeEmail().subscribe(
            requireView().findViewById<MojaDoveraEditText>(R.id.email)::setText
        ),

        viewModel.observePhone().subscribe(
            requireView().findViewById<MojaDoveraEditText>(R.id.phone)::setText
        ),

        viewModel.observeSaveValidation().subscribe(),
        viewModel.observeDismissFlags().subscribe(::onCloseRequested)
    )

    /**
     * This does not dismiss. The dialog stays open until the view model emits on
     * observeDismissFlags.
     */
    private fun onSaveClicked(unit: Unit) {
        viewModel.onSaveClicked()
    }

    private fun onCancelClicked(unit: Unit) {
        // The analytics event is skipped when the fragment has no context, but dismiss below runs
        // in either case.
        context?.run {
            AnalyticsTracker.logEvent(
                getString(R.string.analytics_actions_edit_user_contact_close_tapped), this
            )
        }
        dismiss()
    }

    private fun onEmailChanged(email: CharSequence) {
        viewModel.setEmail(email.toString())
    }

    private fun onPhoneChanged(phone: CharSequence) {
        viewModel.setPhone(phone.toString())
    }

    /**
     * first is the field's ThemeStyle, and second is the string passed to setConfiguration along
     * with it.
     */
    private fun updateEmailField(event: Pair<ThemeStyle, String>) {
        requireView().findViewById<MojaDoveraEditText>(R.id.email).setConfiguration(event.first, event.second)
    }

    private fun updatePhoneField(event: Pair<ThemeStyle, String>) {
        requireView().findViewById<MojaDoveraEditText>(R.id.phone).setConfiguration(event.first, event.second)
    }

    private fun onCloseRequested(unit: Unit) {
        dismiss()
    }
}
