/*
 * Turns typed PIN digits into a login and reacts to its outcome. Each valid PIN in pinSubject
 * replaces the session and is stored, and loginSuccessFlag then starts a LoginTask after a 300 ms
 * delay. Results arriving through responseRepository and userDataRepository either finish the
 * activity or go to handleError, which resets the PIN, stored PIN and session before picking the
 * screen reaction for the error code.
 */
package app.landing

import android.content.Context
import android.os.Bundle

import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.feature.landing.system.PINActivity
import com.selnovo.dovera.mp.model.Pin
import com.selnovo.dovera.mp.model.isValid

import com.google.firebase.crashlytics.FirebaseCrashlytics

import app.base.BaseViewModel

import app.login.LoginTask
import app.login.PinRepository
import app.login.RegisterUserRefreshTask

import app.remote.LoginResponseRepository
import app.remote.StringRepository
import app.remote.UserDataRepository

import java.util.concurrent.TimeUnit
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class LandingPinViewModel(
    private val context: Context,
    private val pinRepository: PinRepository,
    private val responseRepository: LoginResponseRepository,
    private val userDataRepository: UserDataRepository,
    private val doveraSessionManager: DoveraSessionManager,
    private val foregroundActivityHolder: ForegroundActivityHolder,
    private val navigation: Navigation,
    private val loginTypeRepository: StringRepository
) : BaseViewModel() {

    private val pinErrorVisibility = BehaviorRelay.createDefault(false)
    private val generalErrorDialogFlag = PublishRelay.create<Unit>()
    private val connectionErrorDialogFlag = PublishRelay.create<Unit>()
    /**
     * Starts with an empty Pin so it always holds a value, which the !! reads in appendDigit and
     * deleteLastDigit rely on.
     */
    private val pinSubject = BehaviorRelay.createDefault(Pin(""))
    private val loginSuccessFlag = PublishRelay.create<Unit>()
    private val finishActivityFlag = PublishRelay.create<Unit>()

    fun observePinErrorVisibility(): Observable<Boolean> = pinErrorVisibility.hide()
    fun observeGeneralErrorDialog(): Observable<Unit> = generalErrorDialogFlag.hide()
    fun observeConnectionErrorDialog(): Observable<Unit> = connectionErrorDialogFlag.hide()
    fun observeFinishActivity(): Observable<Unit> = finishActivityFlag.hide()
    fun observePin(): Observable<String> = pinSubject.hide().map { it.value }

    /**
     * A Loaded value with attemptsLeft above 1 gives the plural text with the count, e.g. 3; a
     * count of 1 or less gives the single-attempt text; anything else gives an empty string.
     */
    fun observeErrorDescription(): Observable<String> = responseRepository.observe().map { dataToConfigurator ->
        when {
            dataToConfigurator is Loaded -> {
                when {
                    dataToConfigurator.value.attemptsLeft != null ->
                        when (dataToConfigurator.value.attemptsLeft!! > 1) {
                            true -> context.getString(
                                R.string.pin_error_description_few, dataToConfigurator.value.attemptsLeft
                            )
                            false -> context.getString(R.string.pin_error_description_one)
                        }
                    else -> ""
                }
            }
            else -> ""
        }
    }

    /**
     * Emits one Unit per DataError and drops its error code.
     */
    fun observeErrorsAsUnit(): Observable<Unit> = responseRepository.observe().filter { it is DataError }.map { }

    override fun createDisposables(): CompositeDisposable = CompositeDisposable(
        responseRepository.observe().filter { it is Loaded || it is DataError }.subscribe { error ->
            when {
                error is Loaded -> {
                    // attemptsLeft?.let { true } is true only when a count is present; a Loaded
                    // value without one finishes the activity only for the standard login type.
                    when (error.value.attemptsLeft?.let { true }) {
                        true -> handleError(ErrorCode.LOGIN_WRONG_PIN_LAST_THREE_ATTEMPTS)
                        else -> {
                            if (loginTypeRepository.latestValue() == PINActivity.getStandardLoginType()) {
                                finishActivity()
                            }
                        }
                    }
                }
                error is DataError -> handleError(error.error)
            }
        },

        pinSubject.subscribe {
            // BehaviorRelay replays the current PIN on subscription, and every change passes
            // through here; only a valid PIN replaces the session.
            if (it.isValid()) {
                pinErrorVisibility.accept(false)
                doveraSessionManager.invalidate()

                // The PIN is stored and the login signalled only if session creation succeeds; on
                // failure the exception is recorded and the foreground holder deactivated instead.
                try {
                    doveraSessionManager.createSession(it.value)
                    pinRepository.store(it)
                    loginSuccessFlag.accept(Unit)
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                    foregroundActivityHolder.deactivate()
                }
            }
        },

        // The login task starts only after 300 ms without another successful session creation
        loginSuccessFlag.delay(300, TimeUnit.MILLISECONDS).subscribe {
            // The login type is read when the delay ends: the standard type gets no refresh task,
            // any other a RegisterUserRefreshTask.
            LoginTask(
                context,
                responseRepository,
                when (loginTypeRepository.latestValue() == PINActivity.getStandardLoginType()) {
                    true -> null
                    else -> RegisterUserRefreshTask(context)
                }
            ).execute()
        },

        userDataRepository.observe().subscribe {
            when (it) {
                is Loaded -> finishActivity()
                is DataError -> handleError(it.error)
                else -> {}
            }
        }
    )

    /**
     * Appends without any length check here; e.g. "12" plus "3" gives "123", and validity is left
     * to isValid in the subscription.
     */
    fun appendDigit(pin: String) {
        pinSubject.accept(Pin(pinSubject.value!!.value + pin))
    }

    fun deleteLastDigit() {
        val value = pinSubject.value!!.value
        // On an empty PIN nothing is emitted; "123" becomes "12".
        when (value.isNotEmpty()) {
            true -> pinSubject.accept(Pin(value.substring(0, value.length - 1)))
            else -> {
            }
        }
    }

    private fun finishActivity() = finishActivityFlag.accept(Unit)

    private fun handleError(errorCode: ErrorCode) {
        // The empty PIN also passes through the pinSubject subscription like any other value.
        pinSubject.accept(Pin(""))
        pinRepository.clear()
        doveraSessionManager.invalidate()

        // The three credential codes clear the login response and show the PIN error; the
        // last-attempts code shows it but keeps the response, which carries the attemptsLeft that
        // observeErrorDescription shows.
        when (errorCode) {
            ErrorCode.ACCOUNT_DOESNT_EXIST,
            ErrorCode.OAUTH_UNSPECIFIED_ERROR,
            ErrorCode.OAUTH_WRONG_PIN -> {
                responseRepository.clear()
                pinErrorVisibility.accept(true)
            }
            ErrorCode.LOGIN_WRONG_PIN_LAST_THREE_ATTEMPTS -> {
                pinErrorVisibility.accept(true)
            }
            // Nothing beyond the reset above.
            ErrorCode.OAUTH_SECRET_EXPIRED -> {
            }
            ErrorCode.OAUTH_CREDENTIALS_CHANGED,
            ErrorCode.OAUTH_TOO_MANY_ATTEMPTS,
            ErrorCode.DEVICE_BLOCKED -> {
                // The code goes to the error screen as a Serializable under the key ERROR_CODE.
                navigation.navigateTo(
                    R.id.action_landing_pin_to_error,
                    Bundle().also {
                        it.putSerializable("ERROR_CODE", errorCode)
                    }
                )
            }
            ErrorCode.INTERNET_CONNECTION_ERROR -> {
                responseRepository.clear()
                connectionErrorDialogFlag.accept(Unit)
            }
            else -> {
                // Every other code clears the response and shows the general error dialog.
                responseRepository.clear()
                generalErrorDialogFlag.accept(Unit)
            }
        }
    }
}
