/*
 * Posts a cancel request for one bank connection and records the outcome. call() builds the
 * request from the connection's id and IBAN and posts it through the inherited connector.
 * onSuccess writes true to the cancel-result repository and clears the accounts repository, but
 * only when the response's result flag is set. A false result and every failure both record
 * UNKNOWN_ERROR_CODE, so the original error code is dropped.
 */
package app.bankaccount

import android.content.Context
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.profile.data.BankAccountCancelRequestDto
import com.selnovo.dovera.mp.profile.data.BankAccountCancelResponseDto

class BankAccountCancelTask(
    private val bankAccount: MOABankConnection,
    context: Context
) : BaseAsyncTask<BankAccountCancelResponseDto>(context, true) {

    /**
     * Resolved from Koin on first use in onSuccess or onError; NONE mode adds no locking.
     */
    private val cancelResultRepository: CancelResultRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }
    private val accountsRepository: BankAccountsRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    override fun call() : BankAccountCancelResponseDto {
        val bankAccountCancelRequest = BankAccountCancelRequestDto(
            this.bankAccount.id,
            this.bankAccount.iban)

        return connector.post(buildEnvironment.postBankAccountCancel(),
            bankAccountCancelRequest,
            BankAccountCancelResponseDto::class.java) as BankAccountCancelResponseDto
    }

    override fun onSuccess(response: BankAccountCancelResponseDto) {
        if (response.result) {
            this.cancelResultRepository.storeData(true)
            this.accountsRepository.clear()
        } else {
            this.cancelResultRepository.setError(ErrorCode.UNKNOWN_ERROR_CODE)
        }
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        this.cancelResultRepository.setError(ErrorCode.UNKNOWN_ERROR_CODE)
    }
}
