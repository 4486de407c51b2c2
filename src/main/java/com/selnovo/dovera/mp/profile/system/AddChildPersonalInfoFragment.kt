/*
 * Runs the first step of adding a child: four text fields feed ChildVerifyViewModel, and for each
 * field the view model sends back a style and a message resource to show. Text changes go one way
 * into the view model setters, and each observe stream comes back to the matching field's
 * setConfiguration, so input and error display are separate paths. The continue button only calls
 * submit, so what follows is up to the view model. An info button opens a cancellable dialog built
 * from the ICP info title and message, and an editor action on the birth number field hides the
 * keyboard.
 */
package com.selnovo.dovera.mp.profile.system

import android.os.Bundle
import android.view.View
import app.bankaccounts.ChildVerifyViewModel
import app.ui2.ThemeStyle
import app.util.KeyboardUtils
import com.selnovo.dovera.mp.core.system.AlertDialogFragment
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.TextViewEditorActionEvent
import com.jakewharton.rxbinding3.widget.editorActionEvents
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.add_child_personal_info.*

class AddChildPersonalInfoFragment : ViewModelFragment<ChildVerifyViewModel>(ChildVerifyViewModel::class) {
    override val mainBackgroundColor = R.color.background

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_settings_add_child_first_step)

    override fun layoutResId() = R.layout.add_child_personal_info

    // All eleven subscriptions are gathered in one CompositeDisposable so they can be disposed
    // together. textChanges emits the current text as soon as it is subscribed, so the view model
    // gets the starting value of each field right away.
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            firstName.editText.textChanges()
                .subscribe { onFirstNameChanged(it) },
            lastName.editText.textChanges()
                .subscribe { onLastNameChanged(it) },
            birthNumber.editText.textChanges()
                .subscribe { onBirthNumberChanged(it) },
            icp.editText.textChanges()
                .subscribe { onIcpChanged(it) },
            viewModel.observeFirstName()
                .subscribe { showFirstNameError(it) },
            viewModel.observeLastName()
                .subscribe { showLastNameError(it) },
            viewModel.observeBirthNumber()
                .subscribe { showBirthNumberError(it) },
            viewModel.observeIcp()
                .subscribe { showIcpError(it) },
            continueButton.clicks()
                .subscribe { onContinueClicked(it) },
            birthNumber.editText.editorActionEvents()
                .subscribe { dismissKeyboard(it) },
            icpInfo.clicks()
                .subscribe { showIcpInfoDialog(it) }
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    // Each change, so every keystroke, is turned into a String and passed to the view model.
    private fun onFirstNameChanged(firstName: CharSequence) {
        viewModel.setFirstName(firstName.toString())
    }

    private fun onLastNameChanged(lastName: CharSequence) {
        viewModel.setLastName(lastName.toString())
    }

    private fun onBirthNumberChanged(birthNumber: CharSequence) {
        viewModel.setBirthNumber(birthNumber.toString())
    }

    private fun onIcpChanged(icp: CharSequence) {
        viewModel.setIcp(icp.toString())
    }

    // The pair's second value is a string resource ID, which getString resolves here; all four
    // show methods take this same shape.
    private fun showFirstNameError(error: Pair<ThemeStyle, Int>) {
        firstName.setConfiguration(error.first, getString(error.second))
    }

    private fun showLastNameError(error: Pair<ThemeStyle, Int>) {
        lastName.setConfiguration(error.first, getString(error.second))
    }

    private fun showBirthNumberError(error: Pair<ThemeStyle, Int>) {
        birthNumber.setConfiguration(error.first, getString(error.second))
    }

    private fun showIcpError(error: Pair<ThemeStyle, Int>) {
        icp.setConfiguration(error.first, getString(error.second))
    }

    private fun onContinueClicked(it: Unit) {
        viewModel.submit()
    }

    // Reacts to every editor action on the birth number field, whatever its action ID.
    private fun dismissKeyboard(event: TextViewEditorActionEvent) {
        KeyboardUtils.hideKeyboard(activity)
    }

    private fun showIcpInfoDialog(it: Unit) {
        // Runs only while an activity is present; otherwise the click does nothing.
        activity?.supportFragmentManager?.let {
            val dialog = AlertDialogFragment()
            dialog.arguments = AlertDialogFragment.createArgs(
                R.string.icp_info_title, R.string.icp_info_message)
            dialog.isCancelable = true
            // With a null tag the dialog is shown without one, so it can't later be found by tag.
            dialog.show(it, null)
        }
    }
}
