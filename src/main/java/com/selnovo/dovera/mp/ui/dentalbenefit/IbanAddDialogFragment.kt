/*
 * Lets the user type an alternative IBAN. On save, an entry that passes isValidIdentifier goes to
 * the front of the presenter's ibanAccounts list and the dialog closes; any other entry puts an
 * error on the field. The injected presenter is the shared state: this dialog only writes its
 * ibanAccounts relay, and anything observing that relay sees the new list.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui2.BaseDialogFragment
import app.util.isValidIdentifier
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.design.system.MojaDoveraIbanEditText
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.DentalBenefitReceiptPresenter
import com.google.inject.Inject
import roboguice.RoboGuice
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class IbanAddDialogFragment : BaseDialogFragment() {

    @Inject
    private lateinit var presenter: DentalBenefitReceiptPresenter
    val disposables: CompositeDisposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fills the @Inject presenter. This has to run before any save click, because validateIban
        // reads presenter.ibanAccounts.
        RoboGuice.getInjector(activity)
            .injectMembersWithoutViews(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = LayoutInflater.from(activity).inflate(
        R.layout.dialog_iban_add,
        container
    )

    override fun onDestroyView() {
        // clear() disposes the two click subscriptions but keeps the container usable, so a
        // recreated view can add new ones in onViewCreated.
        disposables.clear()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        disposables.addAll(
                requireView().findViewById<View>(R.id.ibanSaveButton).clicks().subscribe {
                    validateIban()
                },

                requireView().findViewById<View>(R.id.cancelButton).clicks().subscribe {
                    dismiss()
                }
        )

    }

    private fun validateIban() {
        val input = requireView().findViewById<MojaDoveraIbanEditText>(R.id.alternativeIban)
                .editText.text.toString()
        if (input.isValidIdentifier()){
            // A new list is built instead of editing the current value, so the relay emits a
            // distinct list. A null current value starts from an empty list.
            val bankAccounts = ArrayList<MOABankConnection>()
            val currentNames = presenter.ibanAccounts.value
            bankAccounts.addAll(currentNames.orEmpty())

            val bankConnection = MOABankConnection()
            // Thin-space characters (U+2009) are stripped before storing, so a value entered or
            // shown with them is saved without them.
            val iban = input.replace("\u2009", "")
            bankConnection.iban = iban
            bankAccounts.add(0, bankConnection)
            presenter.ibanAccounts.accept(bankAccounts)
            dismiss()
        }
        else {
            requireView().findViewById<MojaDoveraEditText>(R.id.alternativeIban)
                    .setToError(
                            getString(R.string.iban_change_iban_error)
                    )
        }
    }
}
