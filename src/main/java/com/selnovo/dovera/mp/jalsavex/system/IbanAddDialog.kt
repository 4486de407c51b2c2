/*
 * Shows a dialog where the user types an IBAN; the save button checks the text and then does one
 * of two things. On success it hands a space-stripped copy to the shared BankAccountViewModel and
 * closes. On failure it marks the field with an error and stays open. The ViewModel is resolved
 * from a Koin scope tied to this fragment, and bindDisposables returns both button subscriptions
 * in one CompositeDisposable for the base class to hold.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import app.util.stripSpaces
import app.util.isValidIdentifier
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.design.system.MojaDoveraIbanEditText
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import jalsavex.ui.BankAccountViewModel

class IbanAddDialog : BaseDialogFragment<BankAccountViewModel>(BankAccountViewModel::class) {
    /**
     * Resolved lazily on first access, so the scope and ViewModel are only looked up once the
     * fragment actually reads viewModel, not at construction.
     */
    override val viewModel: BankAccountViewModel by lazy {
        getKoin().getOrCreateScope(getScopeId(), getScopeName()).getViewModel(owner = { ViewModelOwner.from(this) }, clazz = BankAccountViewModel::class)
    }

    override val dialogTag: String = "IbanAddDialogFragment"
    override val layoutResId: Int?
        @LayoutRes
        get() = R.layout.dialog_iban_add

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle has to run before the dialog is built, which is why it sits in onCreate rather
        // than in a later callback.
        setStyle(STYLE_NORMAL, R.style.footerTextId)
    }

    override fun bindDisposables(): CompositeDisposable {
        val saveButton = requireView().findViewById<View>(R.id.ibanSaveButton)
        val cancelButton = requireView().findViewById<View>(R.id.cancelButton)
        return CompositeDisposable(
            saveButton.clicks().subscribe(::onSaveClicked),

            cancelButton.clicks().subscribe(::onCancelClicked)
        )
    }

    private fun onSaveClicked(unit: Unit) {
        validateIban()
    }

    private fun onCancelClicked(unit: Unit) {
        dismiss()
    }

    /**
     * The check runs on the raw text exactly as typed, spaces included; stripSpaces is applied
     * only to the value passed to addIban.
     */
    private fun validateIban() {
        val iban = requireView().findViewById<MojaDoveraIbanEditText>(R.id.alternativeIban).editText.text.toString()

        if (iban.isValidIdentifier()) {
            viewModel.addIban(iban.stripSpaces())
            dismiss()
        } else {
            // On failure the dialog stays open, and the field looked up by the same id gets the
            // invalid-IBAN string as its error.
            requireView().findViewById<MojaDoveraEditText>(R.id.alternativeIban).apply {
                setToError(getString(R.string.iban_invalid))
            }
        }
    }
}
