/*
 * Activates a user account: it posts the login, the encrypted password and the latest Firebase
 * token to the activation endpoint. It turns the response into SecurityTokens and keeps them in
 * ActivationDataHolder in memory, where SafeStorageLoginTask later reads them. Loading, error and
 * success are all reported to one BooleanDataRepository taken from the activity's Koin scope. On
 * success it first wipes insuree data and stored credentials, then logs the login event and
 * publishes true.
 */
package app.login

import android.app.Activity
import androidx.activity.ComponentActivity
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.RegisterUserResponseDto
import com.selnovo.dovera.mp.core.data.SecurityTokens
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import app.remote.BooleanDataRepository
import app.remote.FirebaseTokenRepository
import app.util.AnalyticsTracker
import app.activation.ActivationDataHolder
import requests.LoginParams
import roboguice.RoboGuice
import org.koin.core.component.inject

open class ActivateUserTask(
    activity: Activity,
    private val mLogin: String,
    private val mEncryptedPassword: String
) : BaseAsyncTask<Boolean>(activity, R.string.dialog_activating_user) {

    // Injects the RoboGuice-managed members of this task.
    init {
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    /**
     * The cast throws ClassCastException unless the activity is a ComponentActivity; resolving
     * through this scope gives the task the same repository instance the activity observes.
     */
    private val scope = (activity as ComponentActivity).let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }

    private val insureeManager: InsureeManager by inject()
    private val tokenStore: ActivationDataHolder by inject()
    /**
     * Resolved lazily from the activity scope rather than the global container, so its state is
     * tied to that activity.
     */
    private val viewModel: BooleanDataRepository by scope.inject()
    private val storage: CredentialStorage by inject()
    private val firebaseTokenRepository: FirebaseTokenRepository by inject()

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        viewModel.setError(errorCode)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        viewModel.setLoading()
    }

    override fun call(): Boolean {
        // The token may be null, and null is then passed through to LoginParams as is.
        val token = firebaseTokenRepository.latestValue()
        val requestParams = LoginParams.create(mLogin, mEncryptedPassword, token?.getValue())

        val registerUserResponseDto = connector.post(
            buildEnvironment.activateUrl,
            requestParams,
            RegisterUserResponseDto::class.java
        )

        // The response fields are copied unchanged into SecurityTokens.
        val securityTokens = SecurityTokens(
            registerUserResponseDto.accessToken,
            registerUserResponseDto.refreshToken,
            registerUserResponseDto.subjectID
        )

        // Tokens are only held in memory here; persisting them is left to SafeStorageLoginTask,
        // which needs the PIN.
        tokenStore.setTokens(securityTokens)
        return true
    }

    override fun onSuccess(success: Boolean) {
        // Old insuree data and credentials are cleared only after activation succeeded, so a
        // failed attempt leaves the previous state intact.
        insureeManager.clear()
        storage.clearAll()

        AnalyticsTracker.logEvent("SuccessLoginEvent", context)
        viewModel.storeData(true)
    }

}
