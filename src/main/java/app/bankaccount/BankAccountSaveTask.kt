/*
 * Posts a save request for one bank connection and records the outcome, following the same flow as
 * the cancel task. The request carries the connection's id and IBAN. A true result stores true in
 * SaveResultRepository and empties BankAccountsRepository.
 */
package app.bankaccount

import android.content.Context
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.profile.data.BankAccountSaveRequestDto
import com.selnovo.dovera.mp.profile.data.BankAccountSaveResponseDto

class BankAccountSaveTask(private val bankAccount: MOABankConnection, context: Context) :
    BaseAsyncTask<BankAccountSaveResponseDto>(context, true) {

    private val saveResultRepository: SaveResultRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    private val accountsRepository: BankAccountsRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    override fun call() : BankAccountSaveResponseDto {
        val bankAccountSaveRequest = BankAccountSaveRequestDto(
            this.bankAccount.id,
            this.bankAccount.iban)

        return connector.post(buildEnvironment.postBankAccountSave(),
            bankAccountSaveRequest,
            BankAccountSaveResponseDto::class.java) as BankAccountSaveResponseDto
    }

    override fun onSuccess(response: BankAccountSaveResponseDto) {
        // A false result leaves the accounts repository untouched and reports UNKNOWN_ERROR_CODE,
        // just as onError does for any failure regardless of the code it receives.
        if (response.result) {
            this.saveResultRepository.storeData(true)
            this.accountsRepository.clear()
        } else {
            this.saveResultRepository.setError(ErrorCode.UNKNOWN_ERROR_CODE)
        }
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        this.saveResultRepository.setError(ErrorCode.UNKNOWN_ERROR_CODE)
    }
}
