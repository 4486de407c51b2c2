package com.selnovo.dovera.mp.jalsavex.system

import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.design.system.MojaDoveraIbanEditText
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.koin.getViewModel
import app.ids.misc.LayoutResource
import app.ids.misc.ResourceId
import app.ids.misc.StringResource
import app.ids.misc.TextIds
import app.util.TextFormatter
import jalsavex.ui.BankAccountViewModel

/**
 * Collects an alternative IBAN and passes it to BankAccountViewModel only when it is valid.
 */
class IbanAddDialog : BaseDialogFragment<BankAccountViewModel>(BankAccountViewModel::class) {
    override val viewModel: BankAccountViewModel by lazy {
        getKoin().getViewModel(this, BankAccountViewModel::class)
    }

    override val dialogTag: String = "IbanAddDialogFragment"
    override val layoutResId: Int?
        @LayoutRes
        get() = LayoutResource.dialog_iban_add

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, TextIds.footerTextId)
    }

    override fun bindDisposables(): CompositeDisposable {
        val saveButton = requireView().findViewById<View>(ResourceId.ibanSaveButton)
        val cancelButton = requireView().findViewById<View>(ResourceId.cancelButton)
        return CompositeDisposable(
            saveButton.clicks().subscribe(::onSaveClicked),

            cancelButton.clicks().subscribe(::onCancelClicked)
        )
    }

    private fun onSaveClicked(unit: Unit) {
        // Save does not close the dialog by itself; validateIban decides whether to close it.
        validateIban()
    }

    private fun onCancelClicked(unit: Unit) {
        dismiss()
    }

    /**
     * The check runs on the text exactly as typed. Only the value passed to addIban goes through
     * stripSpaces.
     */
    private fun validateIban() {
        val iban = requireView().findViewById<MojaDoveraIbanEditText>(ResourceId.alternativeIban).editText.text.toString()

        if (TextFormatter.isValidIdentifier(iban)) {
            viewModel.addIban(TextFormatter.stripSpaces(iban))
            // The dialog closes only after a valid IBAN is added. On invalid input it stays open
            // and shows an error on the field.
            dismiss()
        } else {
            requireView().findViewById<MojaDoveraEditText>(ResourceId.alternativeIban).apply {
                showError(getString(StringResource.iban_invalid))
            }
        }
    }
}
