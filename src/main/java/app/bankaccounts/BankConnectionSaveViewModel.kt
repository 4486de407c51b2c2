/*
 * Builds a bank connection from a typed IBAN and passes it to BankAccountSaveTask to be saved.
 */
package app.bankaccounts

import android.content.Context
import app.bankaccount.BankAccountSaveTask
import app.base.BaseViewModel
import com.selnovo.dovera.mp.core.data.MOABankConnection

class BankConnectionSaveViewModel(
    private val context: Context
) : BaseViewModel() {

    fun saveBankAccount(iban: String) {
        val moaBankAccountConnection = MOABankConnection()
        // Strips plain spaces and thin spaces, so "AB12 3456" is stored as "AB123456".
        moaBankAccountConnection.setIBAN(
            iban.replace(" ", "").replace("\u2009", ""))
        moaBankAccountConnection.id = 0
        BankAccountSaveTask(
            moaBankAccountConnection,
            context
        ).execute()
    }
}
