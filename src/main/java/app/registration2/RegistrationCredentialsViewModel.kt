package app.registration2

import android.content.Context
import app.base.BaseViewModel
import app.crypto.Encryptor
import app.login.RegisterUserTask
import app.login.SecurityTokensRepository
import app.login.UsernameAvailabilityRepository
import app.login.UsernameAvailabilityTask
import app.login.ValueRepository
import app.registration.RegisterUserRequest
import app.registration.UsernameValidationState
import bb.b_2
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityResponse
import java.util.concurrent.TimeUnit

class RegistrationCredentialsViewModel(
     private val usernameAvailableTask: UsernameAvailabilityTask,
     private val usernameResponseRepository: UsernameAvailabilityRepository,
     private val registerUserTask: RegisterUserTask,
     private val registerUserRequestRepository: ValueRepository,
     private val registerUserResponseRepository: SecurityTokensRepository,
     private val navigation: Navigation,
     private val context: Context
) : BaseViewModel() {

     private val minUsernameLength = 6

     private fun navigateToError() {
          navigation.navigateTo(R.id.action_registration_credentials_to_error)
     }

     private val username = b_2.i0("")
     private val usernameState = b_2.i0(UsernameValidationState.EMPTY)

     private val password = b_2.i0("")

     private val submitEnabled = b_2.i0(false)

     private val usernameIcon = b_2.h0<Int>()
     private val usernameFeedbackVisible = b_2.h0<Boolean>()
     private val usernameErrorText = b_2.i0(R.string.registration_credentials_error_username_short)
     private val usernameInvalid = b_2.h0<Boolean>()
     private val usernameBackground = b_2.h0<Int>()
     private val passwordInvalid = b_2.h0<Boolean>()
     private val passwordColor = b_2.h0<Int>()
     private val passwordIcon = b_2.h0<Int>()

     /**
      * The order of the branches matters: blank, then too short, then a reuse of the last check.
      * Only a new name of six or more characters triggers a server check.
      */
     override fun createSubscriptions() = rb.a_2(
          username
               .m(1250, TimeUnit.MILLISECONDS)
               .Q { username ->
                    val usernameResponse = (usernameResponseRepository.latestValue() as? Loaded)?.value as UsernameAvailabilityResponse?
                    when {
                         username.isNullOrEmpty() -> {
                              usernameState.a(UsernameValidationState.EMPTY)
                         }
                         // For example, "abcde" (5 characters) is marked INVALID_LENGTH without
                         // any request.
                         username.length < minUsernameLength -> {
                              usernameState.a(UsernameValidationState.INVALID_LENGTH)
                         }
                         // Reaching this branch means username is non-null and equals
                         // checkedUsername, so usernameResponse is non-null here and !! cannot
                         // throw.
                         username == usernameResponse?.checkedUsername -> {
                              usernameState.a(
                                   if (usernameResponse!!.usernameAvailable) UsernameValidationState.VALID
                                   else UsernameValidationState.INVALID_TAKEN
                              )
                         }
                         else -> {
                              usernameAvailableTask.checkUsername(username)
                         }
                    }
               },

          usernameResponseRepository.observe()
               .Q { response ->
                    when {
                         response is Data.Companion.Empty -> {
                              usernameState.a(UsernameValidationState.EMPTY)
                         }
                         response is Data.Companion.Loading -> {
                              usernameState.a(UsernameValidationState.VALIDATING)
                         }
                         response is Loaded -> {
                              if
                              ((response.value as UsernameAvailabilityResponse).usernameAvailable) {
                                   // With an empty field, an available checked name is written
                                   // into username. That writing runs the username subscription
                                   // again, which then takes the reuse branch and sets VALID.
                                   if (username.j0().isEmpty()) {
                                        username.a((response.value as UsernameAvailabilityResponse).checkedUsername)
                                   } else {
                                        usernameState.a(UsernameValidationState.VALID)
                                   }
                              }
                              else if(username.j0().isNotEmpty()) {
                                   usernameState.a(UsernameValidationState.INVALID_TAKEN)
                              }
                         }
                         // Any failed availability check leaves for the error screen.
                         response is DataError -> {
                              navigateToError()
                         }
                    }
               },

          registerUserResponseRepository.observe()
               .Q { response ->
                    when (response) {
                         is Loaded -> navigation.navigateTo(R.id.action_registration_credentials_to_pin)
                         is DataError -> navigateToError()
                    }
               },

          username
               .L(pb.b_2.c())
               .Q {
                    // Every username change shows progress and clears the error styling until a
                    // new state arrives.
                    usernameIcon.a(R.drawable.progress_circle)

                    // Feedback becomes visible only for non-empty input. Hiding it again is left
                    // to the EMPTY state.
                    if (it.isNotEmpty()) usernameFeedbackVisible.a(true)
                    usernameInvalid.a(false)
                    usernameBackground.a(R.drawable.bg_grey_fill_rounded)
               },

          usernameState
               .L(pb.b_2.c())
               .Q { state ->
                    usernameFeedbackVisible.a(state != UsernameValidationState.EMPTY)

                    // Both invalid states share the error flag and the error background; every
                    // other state gets the grey background.
                    arrayOf(UsernameValidationState.INVALID_TAKEN, UsernameValidationState.INVALID_LENGTH).let {
                         usernameInvalid.a(it.contains(state))
                         usernameInvalid.a(it.contains(state))
                         usernameBackground.a(if (it.contains(state)) R.drawable.bg_error_fill_rounded else R.drawable.bg_grey_fill_rounded)
                    }

                    // EMPTY sets no icon or error text and keeps the previous ones.
                    when (state) {
                         UsernameValidationState.INVALID_LENGTH -> {
                              usernameIcon.a(R.drawable.ic_circled_exclamation)
                              usernameErrorText.a(R.string.registration_credentials_error_username_short)
                         }
                         UsernameValidationState.INVALID_TAKEN -> {
                              usernameIcon.a(R.drawable.ic_circled_exclamation)
                              usernameErrorText.a(R.string.registration_credentials_error_username_taken)
                         }
                         UsernameValidationState.VALID -> usernameIcon.a(R.drawable.ic_ok_default)
                         UsernameValidationState.VALIDATING -> usernameIcon.a(R.drawable.progress_circle)
                         else -> return@Q
                    }
               },

	     qb.b_2.j(username, usernameState, password, tb.e_2 { username, usernameState, password ->
		  username.length >= minUsernameLength
			  && usernameState == UsernameValidationState.VALID
			  && !password.isBlank()
	     }).Q { submitEnabled.a(it) }
     )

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

     fun submitRegistration() {
          // A null password counts as invalid, because == true turns null into false. The pattern
          // is read from a string resource.
          var isPasswordValid = password.j0()?.let {
	  Regex(context.getString(R.string.registration_password_pattern)).matches(it)
          } == true

	  passwordInvalid.a(!isPasswordValid)

          if (isPasswordValid) {
               passwordIcon.a(R.drawable.bg_grey_fill_rounded)
               passwordColor.a(R.color.text_grey)

               // The request is stored first, then the task is started. The password goes through
               // Encryptor.encodeRSAtoString, and the username is sent as typed.
               registerUserRequestRepository.store(
		RegisterUserRequest(
		     username = username.j0(),
		     password = Encryptor.encodeRSAtoString(password.j0())
		)
               )
               registerUserTask.execute()
          } else {
               // A failed pattern match only changes the styling; no request is stored or sent.
               passwordIcon.a(R.drawable.bg_error_fill_rounded)
               passwordColor.a(R.color.colorError)
          }
     }
}
