/*
 * Posts a login request with no body and publishes the LoginResponse, loading state and errors to
 * LoginResponseRepository. When the response has no attemptsLeft value, the optional follow-up
 * RegisterUserRefreshTask is started; otherwise the task only unregisters itself. Whatever the
 * outcome, onFinally unregisters it again, passing true.
 */
package app.login

import android.content.Context
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.LoginResponse
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import app.remote.LoginResponseRepository
import app.util.NullChecks

open class LoginTask(
    context: Context,
    private val loginResponseRepository: LoginResponseRepository,
    private val nextTask: RegisterUserRefreshTask?
) : BaseAsyncTask<LoginResponse>(context, R.string.dialog_verifying) {

    override fun call(): LoginResponse {
        return connector.post(
            buildEnvironment.loginUrl,
            null,
            LoginResponse::class.java
        )
    }

    override fun onSuccess(response: LoginResponse) {
        response?.let { loginResponse ->
            if (NullChecks.isNull(loginResponse.attemptsLeft)) {
                // A null nextTask means nothing is chained, but the response is still stored.
                nextTask?.execute()
            } else {
                mAsyncTaskHolder.unregisterAsyncTask(this)
            }

            // Stored in both branches, after the follow-up task has been started.
            loginResponseRepository.storeData(response)
        }
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        loginResponseRepository.setError(errorCode)
    }

    override fun onFinally() {
        mAsyncTaskHolder.unregisterAsyncTask(this, true)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        loginResponseRepository.setLoading()
    }

}
