/*
 * Drives the username and password step of registration. Typed text enters the username and
 * password relays. A debounced pipeline turns the username into a UsernameValidationState, either
 * reusing the last availability response or starting a new check whose result comes back through
 * usernameResponseRepository. Other subscriptions map keystrokes and state to the icon,
 * background, error text and visibility on the main thread, and combineLatest decides whether
 * submit is enabled. Submitting checks the password, stores a request with the encrypted password
 * and runs the register task, and that task's response picks the PIN screen or the error screen.
 */
package app.registration2

import android.content.Context
import app.base.BaseViewModel
import app.security.Encryptor
import app.login.RegisterUserTask
import app.login.SecurityTokensRepository
import app.login.UsernameAvailabilityRepository
import app.login.UsernameAvailabilityTask
import app.login.ValueRepository
import app.registration.RegisterUserRequest
import app.registration.UsernameValidationState
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityResponse
import java.util.concurrent.TimeUnit
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Function3

class RegistrationCredentialsViewModel(
     private val usernameAvailableTask: UsernameAvailabilityTask,
     private val usernameResponseRepository: UsernameAvailabilityRepository,
     private val registerUserTask: RegisterUserTask,
     private val registerUserRequestRepository: ValueRepository,
     private val registerUserResponseRepository: SecurityTokensRepository,
     private val navigation: Navigation,
     private val context: Context
) : BaseViewModel() {

     /**
      * Used both by the debounced validation and by the submit gate, so a change here moves both
      * together.
      */
     private val minUsernameLength = 6

     private fun navigateToError() {
          navigation.navigateTo(R.id.action_registration_credentials_to_error)
     }

     /**
      * The relay starts with an empty string, so the debounced pipeline and combineLatest get a
      * first value without any input.
      */
     private val username = BehaviorRelay.createDefault("")
     private val usernameState = BehaviorRelay.createDefault(UsernameValidationState.EMPTY)

     private val password = BehaviorRelay.createDefault("")

     private val submitEnabled = BehaviorRelay.createDefault(false)

     /**
      * These relays have no default, so the view sees nothing from them until the first username
      * or state emission fills them.
      */
     private val usernameIcon = BehaviorRelay.create<Int>()
     private val usernameFeedbackVisible = BehaviorRelay.create<Boolean>()
     private val usernameErrorText = BehaviorRelay.createDefault(R.string.registration_credentials_error_username_short)
     private val usernameInvalid = BehaviorRelay.create<Boolean>()
     private val usernameBackground = BehaviorRelay.create<Int>()
     private val passwordInvalid = BehaviorRelay.create<Boolean>()
     private val passwordColor = BehaviorRelay.create<Int>()
     private val passwordIcon = BehaviorRelay.create<Int>()

     /**
      * All subscriptions are collected here so the base class can dispose of them together.
      */
     override fun createDisposables() = CompositeDisposable(
          username
               .debounce(1250, TimeUnit.MILLISECONDS)
               .subscribe { username ->
                    val usernameResponse = (usernameResponseRepository.latestValue() as? Loaded)?.value as UsernameAvailabilityResponse?
                    when {
                         // Debounce passes on text only after 1250 ms with no new keystroke, so
                         // the initial empty default also arrives here and sets EMPTY.
                         username.isNullOrEmpty() -> {
                              usernameState.accept(UsernameValidationState.EMPTY)
                         }
                         username.length < minUsernameLength -> {
                              usernameState.accept(UsernameValidationState.INVALID_LENGTH)
                         }
                         // The last availability response is reused when it was for this exact
                         // text. For example, if "alice1" was checked, edited and then typed back,
                         // no new request is sent.
                         username == usernameResponse?.checkedUsername -> {
                              usernameState.accept(
                                   if (usernameResponse!!.usernameAvailable) UsernameValidationState.VALID
                                   else UsernameValidationState.INVALID_TAKEN
                              )
                         }
                         else -> {
                              // Nothing is set here directly; the check's progress and result come
                              // back through the usernameResponseRepository subscription below.
                              usernameAvailableTask.checkUsername(username)
                         }
                    }
               },

          usernameResponseRepository.observe()
               .subscribe { response ->
                    when {
                         response is Data.Companion.Empty -> {
                              usernameState.accept(UsernameValidationState.EMPTY)
                         }
                         response is Data.Companion.Loading -> {
                              usernameState.accept(UsernameValidationState.VALIDATING)
                         }
                         // An available name with an empty field is copied into the field. That
                         // new text goes back through the debounce and then matches the cached
                         // response, which ends in VALID.
                         response is Loaded -> {
                              if
                              ((response.value as UsernameAvailabilityResponse).usernameAvailable) {
                                   if (username.value!!.isEmpty()) {
                                        username.accept((response.value as UsernameAvailabilityResponse).checkedUsername)
                                   } else {
                                        usernameState.accept(UsernameValidationState.VALID)
                                   }
                              }
                              else if(username.value!!.isNotEmpty()) {
                                   // A taken name is only marked when the field has text; with an
                                   // empty field the state is left as it is.
                                   usernameState.accept(UsernameValidationState.INVALID_TAKEN)
                              }
                         }
                         // A failed availability check leaves this screen for the error screen
                         // instead of showing an inline error.
                         response is DataError -> {
                              navigateToError()
                         }
                    }
               },

          registerUserResponseRepository.observe()
               .subscribe { response ->
                    when (response) {
                         is Loaded -> navigation.navigateTo(R.id.action_registration_credentials_to_pin)
                         is DataError -> navigateToError()
                         else -> {}
                    }
               },

          username
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe {
                    // Every keystroke, without debounce, resets the field to a pending look:
                    // progress icon, no error flag, grey background. The debounced state then
                    // replaces this.
                    usernameIcon.accept(R.drawable.progress_circle)

                    // Empty text does not hide the feedback here; it stays until the EMPTY state
                    // is emitted, which hides it.
                    if (it.isNotEmpty()) usernameFeedbackVisible.accept(true)
                    usernameInvalid.accept(false)
                    usernameBackground.accept(R.drawable.bg_grey_fill_rounded)
               },

          usernameState
               .observeOn(AndroidSchedulers.mainThread())
               .subscribe { state ->
                    usernameFeedbackVisible.accept(state != UsernameValidationState.EMPTY)

                    // Only these two states count as invalid, and they drive both the error flag
                    // and the red background.
                    arrayOf(UsernameValidationState.INVALID_TAKEN, UsernameValidationState.INVALID_LENGTH).let {
                         usernameInvalid.accept(it.contains(state))
                         usernameInvalid.accept(it.contains(state))
                         usernameBackground.accept(if (it.contains(state)) R.drawable.bg_error_fill_rounded else R.drawable.bg_grey_fill_rounded)
                    }

                    // EMPTY falls to the else branch, which leaves the icon and error text
                    // unchanged for this emission.
                    when (state) {
                         UsernameValidationState.INVALID_LENGTH -> {
                              usernameIcon.accept(R.drawable.ic_circled_exclamation)
                              usernameErrorText.accept(R.string.registration_credentials_error_username_short)
                         }
                         UsernameValidationState.INVALID_TAKEN -> {
                              usernameIcon.accept(R.drawable.ic_circled_exclamation)
                              usernameErrorText.accept(R.string.registration_credentials_error_username_taken)
                         }
                         UsernameValidationState.VALID -> usernameIcon.accept(R.drawable.ic_ok_default)
                         UsernameValidationState.VALIDATING -> usernameIcon.accept(R.drawable.progress_circle)
                         else -> return@subscribe
                    }
               },

	     Observable.combineLatest(username, usernameState, password, Function3 { username, usernameState, password ->
		  username.length >= minUsernameLength
			  && usernameState == UsernameValidationState.VALID
			  && username == ((usernameResponseRepository.latestValue() as? Loaded)?.value as UsernameAvailabilityResponse?)?.checkedUsername
			  && !password.isBlank()
	     }).subscribe { submitEnabled.accept(it) }
     )

     /**
      * The relays themselves are returned, so the view can push text into username and password as
      * well as observe the outputs.
      */
     fun getUsername() = username
     fun getUsernameState() = usernameState
     fun getPassword() = password
     fun getSubmitEnabled() = submitEnabled
     fun getUsernameIcon() = usernameIcon
     fun getUsernameFeedbackVisible() = usernameFeedbackVisible
     fun getUsernameErrorText() = usernameErrorText
     fun getUsernameInvalid() = usernameInvalid
     fun getUsernameBackground() = usernameBackground
     fun getPasswordInvalid() = passwordInvalid
     fun getPasswordColor() = passwordColor
     fun getPasswordIcon() = passwordIcon

     /**
      * The password must fully match the pattern from the string resource; a null value counts as
      * invalid.
      */
     fun submitRegistration() {
          var isPasswordValid = password.value?.let {
	  Regex(context.getString(R.string.registration_password_pattern)).matches(it)
          } == true

	  // The invalid flag is set on every submit, so a later valid attempt clears an earlier error.
	  passwordInvalid.accept(!isPasswordValid)

          if (isPasswordValid) {
               passwordIcon.accept(R.drawable.bg_grey_fill_rounded)
               passwordColor.accept(R.color.text_grey)

               // The register task is started without arguments, so the request reaches it only
               // through this repository. It is stored first for that reason. The result arrives
               // through the registerUserResponseRepository subscription, which navigates.
               registerUserRequestRepository.store(
		RegisterUserRequest(
		     username = username.value!!,
		     encryptedPassword = Encryptor.encodeRSAtoString(password.value)
		)
               )
               registerUserTask.execute()
          } else {
               passwordIcon.accept(R.drawable.bg_error_fill_rounded)
               passwordColor.accept(R.color.colorError)
          }
     }
}
