/*
 * Drives the login form: username and password go into relays, each error field is a
 * text-and-visibility relay pair, and the view observes these through the getters. On submit, the
 * view calls resetErrors, which hides every error and fires submitTrigger. getLoginResult then
 * validates the latest username and password into a Triple. The server outcome arrives separately
 * through activationRepository, subscribed in createDisposables. handleLoginData either shows an
 * error or moves on to PIN creation.
 */
package app.landing

import app.base.BaseViewModel
import app.remote.BooleanDataRepository
import app.security.Encryptor
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables

class LoginViewModel(
    private val activationRepository: BooleanDataRepository,
    private val navigation: Navigation,
) : BaseViewModel() {

    /**
     * Seeded with empty strings, so withLatestFrom in getLoginResult always has a value; a submit
     * before any typing fails validation instead of being dropped.
     */
    private val username = BehaviorRelay.createDefault("")
    private val password = BehaviorRelay.createDefault("")
    /**
     * A PublishRelay does not replay, so getLoginResult must already be subscribed when
     * resetErrors fires, or that submit is lost.
     */
    private val submitTrigger = PublishRelay.create<Unit>()

    private val usernameErrorText = BehaviorRelay.createDefault(R.string.glb_empty)
    private val usernameErrorVisibility = BehaviorRelay.createDefault<Boolean>(false)
    private val passwordErrorText = BehaviorRelay.createDefault(R.string.glb_empty)
    private val passwordErrorVisibility = BehaviorRelay.createDefault<Boolean>(false)
    private val errorText = BehaviorRelay.createDefault(R.string.glb_empty)
    private val errorVisibility = BehaviorRelay.createDefault<Boolean>(false)

    override fun createDisposables(): CompositeDisposable =
        CompositeDisposable(
            activationRepository.observe()
                .subscribe { handleLoginData(it) }
        )

    private fun handleLoginData(data: Data<*>) {
        if (data is DataError) {
            val errorCode = data.error
            // Only DEVICE_BLOCKED gets its own message; every other error code falls back to the
            // wrong-credentials text.
            val resId = if (errorCode == ErrorCode.DEVICE_BLOCKED)
                R.string.login_error_device_blocked
            else
                R.string.login_error_wrong_credentials
            errorText.accept(resId)
            // The field texts are blanked but their visibilities are set true, so both fields show
            // an error state while only the general error carries a message.
            arrayOf(usernameErrorText, passwordErrorText).forEach { it.accept(R.string.glb_empty) }
            arrayOf(usernameErrorVisibility, passwordErrorVisibility, errorVisibility).forEach {
                it.accept(true)
            }
        } else if (data is Loaded<*>) {
            // Data states that are neither DataError nor Loaded are ignored; on Loaded the
            // repository is cleared after navigating.
            navigation.navigateTo(R.id.action_login_to_pin_create)
            activationRepository.clear()
        }
    }

    fun setUsername(text: String) {
        username.accept(text)
        // Typing hides this field's error and the general error, but leaves the password error as
        // it is.
        usernameErrorVisibility.accept(false)
        errorVisibility.accept(false)
    }

    fun setPassword(text: String) {
        password.accept(text)
        arrayOf(passwordErrorVisibility, errorVisibility).forEach { it.accept(false) }
    }

    fun getUsername(): Observable<String> = username.hide().distinctUntilChanged()
    fun getPassword(): Observable<String> = this.password.hide().distinctUntilChanged()
    fun getUsernameErrors(): Observable<Pair<Boolean, Int>> =
        Observables.combineLatest(
            usernameErrorVisibility.hide(),
            usernameErrorText.hide()
        )

    fun getPasswordErrors(): Observable<Pair<Boolean, Int>> =
        Observables.combineLatest(
            passwordErrorVisibility.hide(),
            passwordErrorText.hide()
        )

    /**
     * The side effect runs per subscriber and only while subscribed: each general visibility
     * change is copied onto both fields, so setUsername hiding errorVisibility also hides the
     * password error.
     */
    fun getLoginErrors(): Observable<Pair<Boolean, Int>> =
        Observables.combineLatest(
            errorVisibility.hide(),
            errorText.hide()
        )
            .doOnNext { (isVisible, _) ->
                arrayOf(usernameErrorVisibility, passwordErrorVisibility).forEach {
                    it.accept(isVisible)
                }
            }

    fun resetErrors() {
        arrayOf(usernameErrorVisibility, passwordErrorVisibility, errorVisibility).forEach {
            it.accept(false)
        }
        submitTrigger.accept(Unit)
    }

    fun getLoginResult(): Observable<Triple<Boolean, String?, String?>> =
        submitTrigger.hide().withLatestFrom(
            username,
            password
        ) { _, user, pass ->
            validateCredentials(Unit, user, pass)
        }

    private fun validateCredentials(
        trigger: Unit,
        username: String?,
        password: String?
    ): Triple<Boolean, String?, String?> {
        // Each field is checked on its own so both can be flagged at once; ("", "x") flags only
        // the username and returns (false, null, null), while ("a", "b") returns (true, "a",
        // encoded "b").
        val usernameEmpty = username.isNullOrEmpty()
        if (usernameEmpty) {
            usernameErrorVisibility.accept(true)
            usernameErrorText.accept(R.string.login_username_error)
        }
        val passwordEmpty = password.isNullOrEmpty()
        if (passwordEmpty) {
            passwordErrorVisibility.accept(true)
            passwordErrorText.accept(R.string.login_password_error)
        }
        return if (usernameEmpty || passwordEmpty) Triple(
            false,
            null,
            null
        ) else Triple(true, username, Encryptor.encodeRSAtoString(password))
    }
}
