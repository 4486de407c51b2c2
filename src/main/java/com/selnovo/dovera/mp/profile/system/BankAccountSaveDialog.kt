/*
 * Dialog for adding a bank account. Save reads the IBAN field's text, hands it to
 * BankConnectionSaveViewModel and closes the dialog, and cancel only closes it.
 */
package com.selnovo.dovera.mp.profile.system

import android.view.View
import app.bankaccounts.BankConnectionSaveViewModel
import com.jakewharton.rxbinding3.view.clicks
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.design.system.MojaDoveraIbanEditText
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import io.reactivex.disposables.CompositeDisposable

/** Adds a bank account: the IBAN field and save (the view model strips the spaces). */
class BankAccountSaveDialog : BaseDialogFragment<BankConnectionSaveViewModel>(BankConnectionSaveViewModel::class) {

    override val dialogTag: String = "BankAccountSaveDialog"

    override val layoutResId: Int? = R.layout.bank_account_save_dialog

    override fun bindDisposables() = CompositeDisposable(
        requireView().findViewById<View>(R.id.saveButton).clicks().subscribe { onSaveClicked() },
        requireView().findViewById<View>(R.id.cancel).clicks().subscribe { dismiss() }
    )

    private fun onSaveClicked() {
        // A null field text becomes an empty string, so the view model never receives null.
        viewModel.saveBankAccount(requireView().findViewById<MojaDoveraIbanEditText>(R.id.iban).getText().orEmpty())
        // The dialog closes at once, before the save has finished.
        dismiss()
    }
}
