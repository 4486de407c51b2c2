/*
 * Confirmation dialog for removing a bank account. It shows the IBAN from its arguments. Confirm
 * passes that IBAN and the id to BankAccountRemover and closes the dialog, and cancel only closes
 * it.
 */
package com.selnovo.dovera.mp.profile.system

import android.view.View
import android.widget.TextView
import app.bankaccounts.BankAccountRemover
import com.jakewharton.rxbinding3.view.clicks
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import io.reactivex.disposables.CompositeDisposable

/**
 * Removes the bank account that BankAccountsAdapter put in the arguments ("arg_bank_account_iban",
 * "arg_bank_account_id") after the user confirms.
 */
class BankAccountCancelDialog : BaseDialogFragment<BankAccountRemover>(BankAccountRemover::class) {

    override val dialogTag: String = "BankAccountCancelDialog"

    override val layoutResId: Int? = R.layout.bank_account_cancel_dialog

    override fun bindDisposables() = CompositeDisposable(
        requireView().findViewById<View>(R.id.confirmButton).clicks().subscribe { onConfirmClicked() },
        requireView().findViewById<View>(R.id.cancel).clicks().subscribe { dismiss() }
    )

    override fun onViewCreated(view: View, savedInstanceState: android.os.Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments bundle or no IBAN key, the text is null and the field shows nothing.
        view.findViewById<TextView>(R.id.iban).text = arguments?.getString("arg_bank_account_iban")
    }

    private fun onConfirmClicked() {
        // A missing bundle passes a null id, while a bundle without the id key gives 0, the
        // default of getInt.
        viewModel.removeBankAccount(arguments?.getString("arg_bank_account_iban"), arguments?.getInt("arg_bank_account_id"))
        // Closes as soon as the removal is handed off, without waiting for its outcome.
        dismiss()
    }
}
