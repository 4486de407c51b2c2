/*
 * Finishes first login by moving the activation tokens into PIN-based credential storage, then
 * loads user data through UserDataTask. The PIN comes from PinRepository and the tokens from
 * ActivationDataHolder, which ActivateUserTask filled. A missing PIN or missing tokens ends the
 * task with a BusinessErrorException. Dialog text is switched on the UI context before and after
 * the key work. The UnitRepository receives loading, error and a Unit value on success.
 */
package app.login

import android.content.Context
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.BusinessErrorException
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.model.Pin
import com.selnovo.dovera.mp.model.UserDataResponse
import com.selnovo.dovera.mp.model.isValid
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.storage.AppPreference
import app.activation.ActivationDataHolder
import app.threading.uiContext
import org.koin.core.component.inject

class SafeStorageLoginTask(
    private val responseRepository: UnitRepository,
    private val pinRepository: PinRepository,
    private val sessionManager: DoveraSessionManager,
    context: Context
) : UserDataTask(context) {

    private val tokenStore: ActivationDataHolder by inject()
    private val storage: CredentialStorage by inject()
    private val keyStorage: PreferenceManager by inject()

    override fun call(): UserDataResponse {

        uiContext {
            showAsyncTaskDialog(R.string.dialog_generating_key)
        }

        responseRepository.setLoading()

        // A missing PIN becomes an empty Pin, so it goes through the same validity check and
        // error.
        val pin = pinRepository.latestValue() ?: Pin("")
        if (!pin.isValid()) {
            throw BusinessErrorException.withErrorCode(ErrorCode.FIRST_LOGIN_INVALID_PIN)
        }

        // The migration flag is written before the tokens are checked, so it stays true even if
        // the next step throws.
        keyStorage.putBoolean(AppPreference.SAFE_STORAGE_MIGRATION_EXECUTED, true)

        val token = tokenStore.getTokens()

        token?.let {
            // Access and refresh tokens are saved with the PIN, the subject ID without it; null
            // fields are saved as empty strings.
            storage.saveAccessToken(it.accessToken ?: "", pin.value)
            storage.saveRefreshToken(it.refreshToken ?: "", pin.value)
            storage.saveSubjectId(it.subjectId ?: "")
        } ?: run {
            throw BusinessErrorException.withErrorCode(ErrorCode.SAFE_STORAGE_CREATION_ERROR)
        }

        // A failed session is recorded and swallowed, so user data still loads; the in-memory
        // tokens are cleared in every case once this point is reached.
        try {
            sessionManager.createSession(pin.value)
        } catch (e: DoveraSessionManager.SessionFailedException) {
            FirebaseCrashlytics.getInstance().recordException(e)
            e.printStackTrace()
        } finally {
            tokenStore.setTokens(null)
        }

        uiContext {
            showAsyncTaskDialog(R.string.dialog_loading_user_data)
        }

        // The parent's call performs the actual user data load with the new credentials.
        return super.call()

    }

    override fun onSuccess(response: UserDataResponse) {
        super.onSuccess(response)
        responseRepository.storeData(Unit)
    }

    /**
     * Overrides without calling super, so errors only reach responseRepository.
     */
    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        responseRepository.setError(errorCode)
    }

}
