/*
 * Logs a removal-tap analytics event and starts a BankAccountCancelTask for the given IBAN. A null
 * IBAN skips both steps, and a null id is sent as 0.
 */
package app.bankaccounts

import android.content.Context
import app.bankaccount.BankAccountCancelTask
import app.util.AnalyticsTracker
import com.selnovo.dovera.mp.core.data.MOABankConnection
import app.base.BaseViewModel
import com.selnovo.dovera.mp.R

class BankAccountRemover(
    private val context: Context
) : BaseViewModel() {

    fun removeBankAccount(iban: String?, id: Int?) {
        iban?.apply {
            AnalyticsTracker.logEvent(
                context.getString(R.string.analytics_actions_bank_account_remove_tapped),
                context
            )
            BankAccountCancelTask(MOABankConnection().also {
                it.iban = this
                it.id = id ?: 0
            }, context).execute()
        }
    }

}
