/*
 * Assembles a phone number from a start taken from the insuree verification response plus three
 * user-entered digits, and submits it for verification. Results come back through
 * verifyPhoneNumberResponseRepository and update validationState, attemptsLeft, nextEnabled,
 * errorVisibility and navigation. Each validationState change then sets the icon and keyboard
 * visibility. Nothing is submitted until phoneNumberStart has a value, which happens only after a
 * Loaded insuree response with a non-null verifyPhoneNumber.
 */
package app.registration2

import android.view.View
import app.base.BaseViewModel
import app.login.VerifyInsureeRequestRepository
import app.login.VerifyInsureeResponseRepository
import app.login.VerifyPhoneNumberRequestRepository
import app.login.VerifyPhoneNumberResponseRepository
import app.login.VerifyPhoneNumberTask
import app.registration.InsureeVerificationRequest
import app.registration.ValidationState
import app.registration.VerifyInsureeResponse
import app.registration.VerifyPhoneNumberResponse
import app.util.NullChecks
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import io.reactivex.rxkotlin.Observables
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class PhoneNumberViewModel(
    private val verifyInsureeResponseRepository: VerifyInsureeResponseRepository,
    private val verifyPhoneNumberResponseRepository: VerifyPhoneNumberResponseRepository,
    private val verifyInsureeRequestRepository: VerifyInsureeRequestRepository,
    private val verifyPhoneNumberRequestRepository: VerifyPhoneNumberRequestRepository,
    private val verifyPhoneNumberTask: VerifyPhoneNumberTask,
    private val navigation: Navigation
) : BaseViewModel() {

    /**
     * Serves as the digit count and also as the attempt count: it is the fallback when a response
     * has no attemptsLeft, and the threshold checked by nextEnabled and errorVisibility.
     */
    private val DIGIT_COUNT = 3

    val firstDigit = BehaviorRelay.create<String>()
    val secondDigit = BehaviorRelay.create<String>()
    val thirdDigit = BehaviorRelay.create<String>()
    val phoneNumberStart = BehaviorRelay.create<String>()
    val validationState = BehaviorRelay.createDefault<ValidationState>(ValidationState.EMPTY)
    val nextEnabled = BehaviorRelay.create<Boolean>()
    /**
     * Emits true on an invalid result and false when a new verification starts loading; it is
     * exposed read-only through observeInvalidPhone.
     */
    private val invalidPhoneSignal = PublishRelay.create<Boolean>()
    val attemptsLeft = BehaviorRelay.createDefault(3)
    val errorVisibility = BehaviorRelay.create<Int>()
    val iconRes = BehaviorRelay.create<Int>()
    val keyboardVisibility = BehaviorRelay.createDefault<Boolean>(true)

    fun observeInvalidPhone(): Observable<Boolean> {
        return invalidPhoneSignal.hide()
    }

    private fun onPhoneNumberLoaded(data: Data<*>) {
        if (data is Loaded<*>) {
            (data.value as VerifyInsureeResponse).apply {
                if (NullChecks.isNotNull(verifyPhoneNumber)) {
                    verifyPhoneNumber?.let {
                        // Separate the last three digits and the country prefix with spaces
                        var phoneStart = java.lang.StringBuilder(it)
                            .insert(it.length - 3, " ") as java.lang.StringBuilder
                        // Example: "+421900123" first becomes "+421900 123", and this branch is
                        // skipped because it has no "00421". The next branch inserts at index 4,
                        // giving "+421 900 123".
                        if (phoneStart.contains("00421")) {
                            phoneStart = phoneStart.insert(5, " ") as java.lang.StringBuilder
                        } else if (phoneStart.contains("+421")) {
                            phoneStart = phoneStart.insert(4, " ") as java.lang.StringBuilder
                        }
                        // The spaces are for display only; they are stripped when the full number
                        // is composed in createDisposables.
                        phoneNumberStart.accept(phoneStart.toString())
                    }
                }
            }
        }
    }

    private fun onVerificationResult(data: Data<*>) {
        when (data) {
            is Data.Companion.Empty -> validationState.accept(ValidationState.EMPTY)
            is Data.Companion.Loading -> {
                validationState.accept(ValidationState.VALIDATING)
                invalidPhoneSignal.accept(false)
            }
            is Loaded<*> -> {
                val response = data.value as VerifyPhoneNumberResponse
                // A null phoneNumberValid is handled the same as false.
                if (response.phoneNumberValid == true) {
                    validationState.accept(ValidationState.VALID)
                    navigation.navigateTo(R.id.action_registration_phone_number_to_terms)
                } else {
                    attemptsLeft.accept(response.attemptsLeft ?: DIGIT_COUNT)
                    validationState.accept(ValidationState.INVALID)
                    invalidPhoneSignal.accept(true)
                }
            }
            is DataError -> {
                // The error path leaves validationState unchanged, but nextEnabled and
                // errorVisibility below are still recomputed.
                navigation.navigateTo(R.id.action_registration_phone_number_to_error)
            }
        }

        // True only after at least one attempt is used and the number is not valid. Example:
        // attemptsLeft 2 with INVALID gives true, while the initial 3 gives false.
        nextEnabled.accept(attemptsLeft.value?.let {
            it < DIGIT_COUNT && validationState.value != ValidationState.VALID
        } == true)

        // EMPTY is the only state that can hide the error line, and only while attemptsLeft is
        // still 3.
        errorVisibility.accept(
            if (validationState.value in arrayOf(
                    ValidationState.VALID,
                    ValidationState.INVALID,
                    ValidationState.VALIDATING
                )
            )
                View.VISIBLE
            else if (attemptsLeft.value == DIGIT_COUNT)
                View.INVISIBLE
            else
                View.VISIBLE
        )
    }

    private fun isInputComplete(input: Pair<Boolean, String>) = input.first

    /**
     * Does nothing unless an earlier insuree request exists; its email, birthNumber and icp are
     * reused with the new number. The request is stored before the task is executed.
     */
    private fun onInputComplete(data: Pair<Boolean, String>) {
        verifyInsureeRequestRepository.latestValue()?.let {
            verifyPhoneNumberRequestRepository.store(
                InsureeVerificationRequest(
                    data.second,
                    it.email,
                    it.birthNumber,
                    it.icp
                )
            )

            verifyPhoneNumberTask.execute()
        }
    }

    /**
     * EMPTY and null fall through to the red cross. The keyboard stays up only while the user can
     * type, which means EMPTY or INVALID.
     */
    private fun onStateChanged(state: ValidationState?) {
        iconRes.accept(
            when (state) {
                ValidationState.VALIDATING -> R.drawable.progress_circle
                ValidationState.VALID -> R.drawable.ic_ok_default
                else -> R.drawable.ic_cross_red
            }
        )

        keyboardVisibility.accept(
            state == ValidationState.EMPTY || state == ValidationState.INVALID
        )
    }

    override fun createDisposables(): CompositeDisposable {
        // combineLatest waits until all four relays have emitted. After that, any digit change
        // while all three digits are non-empty sends the number again. Example: "+421 900 123"
        // with "4", "5", "6" becomes "+421900123456". Clearing a digit sends nothing because of
        // the filter.
        return CompositeDisposable(
            verifyInsureeResponseRepository.observe().subscribe { onPhoneNumberLoaded(it) },
            verifyPhoneNumberResponseRepository.observe().subscribe { onVerificationResult(it) },
            // Input is complete when all three digits are filled; the number is sent without spaces
            Observables.combineLatest(
                firstDigit,
                secondDigit,
                thirdDigit,
                phoneNumberStart
            ) { first, second, third, start ->
                Pair(
                    first.isNotEmpty() && second.isNotEmpty() && third.isNotEmpty(),
                    StringBuilder().append(start).append(first).append(second).append(third).toString()
                        .replace(" ", "")
                )
            }
                .filter { isInputComplete(it) }
                .subscribe { onInputComplete(it) },
            validationState.subscribe { onStateChanged(it) }
        )
    }
}
