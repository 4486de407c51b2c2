/*
 * Backs the registration personal-info form. Four text relays hold phone, email, birth number and
 * insuree ID, and Boolean relays carry the per-field, server and submit-enabled state for the
 * view. The createDisposables subscriptions clear a field's error on each edit and enable submit
 * only while all four fields are non-empty. submit validates, stores an InsureeRegistrationRequest
 * and starts VerifyInsureeTask, and results from the response repository go to onVerifyResult,
 * which navigates or raises an error flag.
 */
package app.registration2

import app.activation.ActivationDataHolder
import android.content.Context
import app.base.BaseViewModel
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.Navigation
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.Observables
import app.login.VerifyInsureeRequestRepository
import app.login.VerifyInsureeResponseRepository
import app.login.VerifyInsureeTask
import app.registration.InsureeRegistrationRequest
import app.registration.VerifyInsureeResponse
import roboguice.RoboGuice
import app.util.isValidBirthNumber
import app.util.isValidEmail
import app.util.matchesIdCard
import app.util.matchesPhone

class PersonalInfoViewModel(
    private val responseRepository: VerifyInsureeResponseRepository,
    private val requestRepository: VerifyInsureeRequestRepository,
    private val verifyInsureeTask: VerifyInsureeTask,
    private val navigation: Navigation,
    private val context: Context,
    private val dataHolder: ActivationDataHolder,
) : BaseViewModel() {

    /**
     * Text relays start as empty strings, so their value is never null and combineLatest can emit
     * as soon as it is subscribed.
     */
    private val phone = BehaviorRelay.createDefault("")
    private val email = BehaviorRelay.createDefault("")
    private val birthNumber = BehaviorRelay.createDefault("")
    private val insureeId = BehaviorRelay.createDefault("")
    private val allFieldsFilled = BehaviorRelay.createDefault(false)
    private val phoneError = BehaviorRelay.createDefault(false)
    private val emailError = BehaviorRelay.createDefault(false)
    private val birthNumberError = BehaviorRelay.createDefault(false)
    private val insureeIdError = BehaviorRelay.createDefault(false)
    private val serverError = BehaviorRelay.createDefault(false)

    init {
        // Runs RoboGuice member injection on this instance, using the injector for the given
        // context.
        RoboGuice.getInjector(this.context).injectMembersWithoutViews(this)
    }

    /**
     * @return false if any of the inputs is invalid
     */
    private fun validateForm(): Boolean {
        // All four checks run and publish their flags before being combined, so one submit marks
        // every bad field: a valid phone with an invalid email sets phoneError false, emailError
        // true, and returns false.
        val isPhoneValid = phone.value?.matchesPhone()!!
        phoneError.accept(!isPhoneValid)

        val isEmailValid = email.value?.isValidEmail()!!
        emailError.accept(!isEmailValid)

        val isBirthNumberValid = birthNumber.value.isValidBirthNumber()
        birthNumberError.accept(!isBirthNumberValid)

        val isIdValid = insureeId.value.matchesIdCard()
        insureeIdError.accept(!isIdValid)

        return isPhoneValid and isEmailValid and isBirthNumberValid and isIdValid
    }

    /**
     * Each field relay feeds one of these; the text is not used, and any new value hides that
     * field's error until the next validation.
     */
    private fun clearPhoneError(ignore: String) {
        phoneError.accept(false)
    }

    private fun clearEmailError(ignore: String) {
        emailError.accept(false)
    }

    private fun clearBirthNumberError(ignore: String) {
        birthNumberError.accept(false)
    }

    private fun clearInsureeIdError(ignore: String) {
        insureeIdError.accept(false)
    }

    private fun updateSubmitEnabled(value: Boolean) {
        allFieldsFilled.accept(value)
    }

    /**
     * Loaded picks the next screen, DataError maps known codes to a flag or a dialog, and any
     * other Data state is ignored.
     */
    private fun onVerifyResult(response: Data<VerifyInsureeResponse>) {
        when (response) {
            is Loaded -> {
                // A phone number to verify comes first; otherwise skip the questions when already answered
                this.navigation.navigateTo(
                    if (!response.value.verifyPhoneNumber.isNullOrBlank()) {
                        R.id.action_registration_personal_info_to_phone_number
                    } else if (dataHolder.hasAnsweredQuestions()) {
                        R.id.action_registration_personal_info_to_terms
                    } else {
                        R.id.action_registration_personal_info_to_questions
                    }
                )
            }
            is DataError -> when (response.error) {
                // These two codes keep the user on this screen and only raise a flag; unlisted
                // codes go to the generic error destination.
                ErrorCode.WRONG_CREDENTIALS -> serverError.accept(true)
                ErrorCode.INVALID_EMAIL -> emailError.accept(true)
                ErrorCode.ACCOUNT_ALREADY_EXISTS -> this.navigation
                    .navigateTo(R.id.action_registration_personal_info_to_existing_account_dialog)
                else -> navigation.navigateTo(R.id.action_registration_personal_info_to_error)
            }
            else -> {}
        }
    }

    fun submit() {
        // The dialog is shown before validation, so the invalid branch below has to dismiss it
        // again.
        this.verifyInsureeTask.showEmptyAsyncTaskDialog()
        // Clears an earlier credential error so that only a new server response can raise it
        // again.
        serverError.accept(false)
        if (validateForm()) {
            // Slashes are stripped from the birth number, so "123456/7890" is stored as
            // "1234567890". execute() takes no arguments here, so this store is what hands the
            // form data on, and it has to come first.
            this.requestRepository.store(
                InsureeRegistrationRequest(
                    phoneNumber = phone.value!!,
                    email = email.value!!,
                    birthNumber = birthNumber.value!!.replace("/", ""),
                    icp = insureeId.value!!
                )
            )
            verifyInsureeTask.execute()
        } else {
            verifyInsureeTask.dismissAsyncTaskDialog()
        }
    }

    /**
     * BehaviorRelay replays its current value on subscribe, so these subscriptions clear all four
     * field errors and publish false for allFieldsFilled at once; phone "1" with the others empty
     * still gives false.
     */
    override fun createDisposables(): CompositeDisposable = CompositeDisposable(
        phone.subscribe { clearPhoneError(it) },
        email.subscribe { clearEmailError(it) },
        birthNumber.subscribe { clearBirthNumberError(it) },
        insureeId.subscribe { clearInsureeIdError(it) },
        Observables.combineLatest(
            phone, email, birthNumber, insureeId
        ) { phoneText, emailText, birthNumberText, insureeIdText ->
            phoneText.isNotEmpty() && emailText.isNotEmpty() && birthNumberText.isNotEmpty() && insureeIdText.isNotEmpty()
        }.subscribe {
            updateSubmitEnabled(it)
        },
        responseRepository.observe().subscribe { onVerifyResult(it) }
    )

    /**
     * The input relays are exposed as-is, so the view can read them and also push typed text in
     * with accept.
     */
    fun observePhone(): BehaviorRelay<String> = phone
    fun observeEmail(): BehaviorRelay<String> = email
    fun observeBirthNumber(): BehaviorRelay<String> = birthNumber
    fun observeInsureeId(): BehaviorRelay<String> = insureeId

    /**
     * Flag relays are hidden so callers cannot write to them, and they are delivered on the
     * Android main thread for UI binding.
     */
    fun observePhoneError(): Observable<Boolean> = phoneError.hide().observeOn(AndroidSchedulers.mainThread())
    fun observeEmailError(): Observable<Boolean> = emailError.hide().observeOn(AndroidSchedulers.mainThread())
    fun observeBirthNumberError(): Observable<Boolean> = birthNumberError.hide().observeOn(AndroidSchedulers.mainThread())
    fun observeInsureeIdError(): Observable<Boolean> = insureeIdError.hide().observeOn(AndroidSchedulers.mainThread())

    fun observeServerError(): Observable<Boolean> = serverError.hide().observeOn(AndroidSchedulers.mainThread())
    fun observeAllFieldsFilled(): Observable<Boolean> = allFieldsFilled.hide().observeOn(AndroidSchedulers.mainThread())

}
