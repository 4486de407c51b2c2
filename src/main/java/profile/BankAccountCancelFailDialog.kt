/*
 * Shows a failure dialog on the save-failure layout, with the message replaced by the
 * cancel-failure string, and dismisses it when the close button is clicked. The dialog style is
 * set in onCreate. The close-click subscription is handed to the base class inside the returned
 * CompositeDisposable.
 */
package profile

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.bankaccounts.BankAccountFormViewModel
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import com.selnovo.dovera.mp.R

class BankAccountCancelFailDialog : BaseDialogFragment<BankAccountFormViewModel>(BankAccountFormViewModel::class) {

    private val dialogName: String = "BankAccountCancelFailDialog"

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

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The !! throws if the view is absent or the layout has no view with the id message.
        val message = this.view?.findViewById<TextView>(R.id.message)!!
        message.setText(R.string.bank_account_cancel_fail_message)
    }

    override fun bindDisposables(): CompositeDisposable {
        // Reads the fragment's view, so the view must already exist when this is called; the !!
        // throws otherwise.
        val closeButton = view?.findViewById<View>(R.id.closeButton)!!
        return CompositeDisposable(
            closeButton.clicks().subscribe(::onCloseClicked),
        )
    }
}
