/*
 * Loads the bank connections into BankAccountsRepository. onPreExecute marks the repository as
 * loading before the request is sent, call() GETs the list, and onSuccess stores the connections.
 * onError passes on the received code unchanged.
 */
package app.bankaccount

import android.content.Context
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.profile.data.BankAccountListResponse

class BankAccountListTask(context: Context) : BaseAsyncTask<BankAccountListResponse>(context) {

    private val accountsRepository: BankAccountsRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    override fun onPreExecute() {
        super.onPreExecute()

        this.accountsRepository.setLoading()
    }

    override fun call() : BankAccountListResponse {
        val response = connector.get(buildEnvironment.bankAccountList, null, BankAccountListResponse::class.java)

        // A null body becomes an empty list, which is stored as empty data rather than reported as
        // an error.
        return response ?: BankAccountListResponse(emptyList())
    }

    override fun onSuccess(response: BankAccountListResponse) {
        if (response.bankConnections != null) {
            this.accountsRepository.storeData(response.bankConnections)
        } else {
            this.accountsRepository.setError(ErrorCode.UNKNOWN_ERROR_CODE)
        }
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        this.accountsRepository.setError(errorCode)
    }
}
