/*
 * Lets the user choose one bank account from those the model supplies. Each emission of
 * observeBankAccounts carries the account list and the currently selected account;
 * populateIbanList rebuilds one radio button per account and checks the one with a matching IBAN.
 * The same emission toggles the screen between the warning and create button for an empty list,
 * and the add button and list otherwise. Checking a button sends its text to the model as the
 * chosen IBAN and enables continue, which opens the summary.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import android.widget.RadioGroup
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import app.ui2.setVisible
import app.util.DisplayUtils
import jalsavex.ui.BankAccountViewModel2

internal class JalsaVexIbanFragment :
    ViewModelFragment<BankAccountViewModel2>(BankAccountViewModel2::class) {

    private fun populateIbanList(event: Pair<List<MOABankConnection>, MOABankConnection>) {
        // Clearing first means each emission replaces the previous buttons instead of appending to
        // them.
        requireView().findViewById<RadioGroup>(R.id.ibanList).removeAllViews()
        // -1 leaves the group without a checked button when no account matches
        var selectedId = -1

        for (rbId in event.first) {
            // The third argument is a default style attribute, so each button takes its look from
            // the theme's cardLayoutId value.
            val rb = RadioButton(activity, null, R.attr.cardLayoutId)
            // A generated id lets the RadioGroup check and report this button; ids differ on every
            // rebuild.
            rb.id = View.generateViewId()
            rb.text = rbId.getIBAN()
            // Padding of 8 dp on left, top and bottom, converted to pixels for the device density;
            // right padding is zero.
            rb.setPadding(
                DisplayUtils.dpToPx(8, rb.context),
                DisplayUtils.dpToPx(8, rb.context),
                0,
                DisplayUtils.dpToPx(8, rb.context)
            )
            // Matching compares IBAN strings, not objects; if several accounts share the selected
            // IBAN, the last one in the list ends up checked.
            if (event.second.getIBAN() == rbId.getIBAN()) {
                selectedId = rb.id
            }
            requireView().findViewById<RadioGroup>(R.id.ibanList).addView(rb)
        }
        // check(-1) leaves nothing selected; checking also fires the checkedChanges subscriber, so
        // the model and the continue button are updated after every rebuild.
        requireView().findViewById<RadioGroup>(R.id.ibanList).check(selectedId)
    }
    override val analyticsScreenName: String
        get() = getString(R.string.analytics_optical_benefit_select_iban)
    override fun layoutResId(): Int = R.layout.fragment_eye_benefit_iban
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ApplicationProgressView>(R.id.progressView).updateProgress(7, 8)
    }

    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            requireView().findViewById<RadioGroup>(R.id.ibanList).checkedChanges()
                .subscribe {
                    // checkedChanges also emits the current checked id on subscribe; the id is
                    // looked up to read the IBAN shown as that button's text.
                    val viewById = view?.findViewById<RadioButton>(it)

                    viewModel.selectIban(viewById?.text.toString())
                    // -1 means no button is checked, so continue stays disabled until an account
                    // is chosen.
                    requireView().findViewById<Button>(R.id.continueButton).isEnabled = (it != -1)
                },
            requireView().findViewById<View>(R.id.continueButton).clicks().subscribe {
                viewModel.openSummary()
            },
            viewModel.observeBankAccounts().subscribe {
                populateIbanList(it)
                // An empty list shows only the warning and the create button; a non-empty list
                // shows the add button and the radio list instead.
                requireView().findViewById<View>(R.id.warning)
                    .setVisible(it.first.isEmpty())
                requireView().findViewById<View>(R.id.createIbanButton)
                    .setVisible(it.first.isEmpty())
                requireView().findViewById<View>(R.id.addIbanButton)
                    .setVisible(it.first.isNotEmpty())
                requireView().findViewById<View>(R.id.ibanList)
                    .setVisible(it.first.isNotEmpty())
            },
            Observable.merge(requireView().findViewById<View>(R.id.createIbanButton).clicks(), requireView().findViewById<View>(R.id.addIbanButton).clicks()).subscribe {
                // Both buttons lead to the same action, so their clicks are merged into one
                // subscription.
                viewModel.openNewBankAccount()
            }
        )
    }
}
