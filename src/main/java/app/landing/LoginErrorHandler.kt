/*
 * Reuses PinViewModel for a login screen, redirecting its two outcomes: success starts
 * MainNavigationActivity and ignores the given intent, while any error code tears down login state
 * and goes back.
 */
package app.landing

import android.content.Context
import android.content.Intent

import app.login.PinRepository
import app.login.SafeStorageLoginTask
import app.login.UnitRepository

import app.registration2.PinViewModel

import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.system.MainNavigationActivity

class LoginErrorHandler(
    private val context: Context,
    pinRepository: PinRepository,
    firstLoginTask: SafeStorageLoginTask,
    responseRepository: UnitRepository,
    private val navigation: Navigation,
    private val sessionManager: DoveraSessionManager
) : PinViewModel(
    pinRepository,
    firstLoginTask,
    responseRepository
) {

    public override fun openMainScreen(intent: Intent) {
        MainNavigationActivity.start(context)
    }

    /**
     * Every code is handled alike: the session, the inherited response and stored PIN are cleared
     * before navigating back.
     */
    public override fun showError(errorCode: ErrorCode) {
        sessionManager.invalidate()
        responseRepository.clear()
        pinRepository.clear()
        navigation.back()
    }
}
