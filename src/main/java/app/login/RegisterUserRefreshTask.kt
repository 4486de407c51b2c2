/*
 * Posts to the refresh URL with no body and, for a valid response, saves the new access and
 * refresh tokens with the session's current PIN, plus the subject id. It then rebuilds the session
 * from that PIN, clears the PIN and starts PinDownloadingDataTask. Errors only record their code
 * in LoginResponseRepository, and onFinally unregisters the task from its holder.
 */
package app.login

import android.content.Context
import app.remote.LoginResponseRepository
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.RegisterUserResponseDto
import com.selnovo.dovera.mp.core.data.SecurityTokens
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import org.koin.core.component.inject

/**
 * Task to refresh the security tokens and store them under the current PIN.
 *
 */
class RegisterUserRefreshTask(
    context: Context
) : BaseAsyncTask<RegisterUserResponseDto>(context, R.string.dialog_verifying) {

    private val secureTokenStorage: CredentialStorage by inject()
    private val sessionManager: DoveraSessionManager by inject()
    private val errorHandler: LoginResponseRepository by inject()

    override fun call(): RegisterUserResponseDto {
        return connector.post(buildEnvironment.refreshUrl, null, RegisterUserResponseDto::class.java)
    }

    override fun onSuccess(response: RegisterUserResponseDto) {

        if (response.isValid) {

            val securityTokens = SecurityTokens(
                accessToken = response.accessToken,
                refreshToken = response.refreshToken,
                subjectId = response.subjectID
            )

            // When the session holds no PIN, nothing is saved and no error is reported.
            val pin = sessionManager.pin

            if (pin != null) {
                secureTokenStorage.saveAccessToken(securityTokens.accessToken, pin)
                secureTokenStorage.saveRefreshToken(securityTokens.refreshToken, pin)
                secureTokenStorage.saveSubjectId(securityTokens.subjectId)

                try {
                    // The old session is dropped before a new one is built from the same PIN; the
                    // PIN is cleared only after that succeeds.
                    sessionManager.sessionInvalidate()
                    sessionManager.createSession(pin)
                    sessionManager.clearPin()
                    PinDownloadingDataTask(context, R.string.pin_downloading_data).execute()
                } catch (e: DoveraSessionManager.SessionFailedException) {
                    e.printStackTrace()
                    onError(ErrorCode.INTERNET_CONNECTION_ERROR, e)
                }
            }
        } else {
            // A response whose isValid is false is reported with the connection error code.
            onError(ErrorCode.INTERNET_CONNECTION_ERROR, IllegalArgumentException())
        }
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        errorHandler.setError(errorCode)
    }

    override fun onFinally() {
        mAsyncTaskHolder.unregisterAsyncTask(this, true)
    }
}
