/*
 * Adapts the PIN flow to registration. The main screen is opened with MainNavigationActivity.start
 * on the held context, and the passed intent is not used. On failure the error code is stored in
 * errorRepository first, and then navigation moves to the registration PIN error destination.
 */
package app.registration2

import android.content.Context
import android.content.Intent
import app.login.ErrorRepository
import app.login.PinRepository
import app.login.SafeStorageLoginTask
import app.login.UnitRepository
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.system.MainNavigationActivity

open class RegistrationPinViewModel(
    pinRepository: PinRepository,
    firstLoginTask: SafeStorageLoginTask,
    responseRepository: UnitRepository,
    private val navigation: Navigation,
    private val errorRepository: ErrorRepository,
    private val context: Context
) : PinViewModel(
    pinRepository,
    firstLoginTask,
    responseRepository
) {

    override fun openMainScreen(intent: Intent) {
        MainNavigationActivity.start(context)
    }

    override fun showError(errorCode: ErrorCode) {
        errorRepository.store(errorCode)
        navigation.navigateTo(R.id.action_registration_pin_to_error)
    }

}
