/*
 * Shows a dialog telling the user that saving a bank account failed, using the layout's own
 * message text. The dialog dismisses itself when the close button is clicked, and that
 * subscription is returned to the base class in a CompositeDisposable.
 */
package profile

import android.os.Bundle
import android.view.View
import app.bankaccounts.BankAccountFormViewModel
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import com.selnovo.dovera.mp.R

class BankAccountSaveFailDialog : BaseDialogFragment<BankAccountFormViewModel>(BankAccountFormViewModel::class) {

    private val dialogName: String = "BankAccountSaveFailDialog"

    private fun onCloseClicked(unit: Unit) {
        dismiss()
    }

    override val dialogTag: String
        get() = dialogName

    override val layoutResId: Int?
        get() = R.layout.bank_account_save_fail_dialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NORMAL, R.style.DialogStyle)
    }

    override fun bindDisposables(): CompositeDisposable {
        // Needs the fragment's view to exist when called; the !! throws if it is absent or has no
        // closeButton.
        val closeButton = view?.findViewById<View>(R.id.closeButton)!!
        return CompositeDisposable(
            closeButton.clicks().subscribe { onCloseClicked(it) },
        )
    }
}
