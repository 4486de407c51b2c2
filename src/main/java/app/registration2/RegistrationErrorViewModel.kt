/*
 * Turns the error code from errorCodeRepository into localized text for the registration error
 * screen and offers a route to the call center. Each code the repository emits becomes a string in
 * errorMessage, which the view observes.
 */
package app.registration2

import android.content.Context
import app.base.BaseViewModel
import app.login.ErrorRepository
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.Navigation
import io.reactivex.disposables.CompositeDisposable

class RegistrationErrorViewModel(
	private val errorCodeRepository: ErrorRepository,
    private val context: Context,
	private val navigation: Navigation
) : BaseViewModel() {

    /**
     * It has no value until the repository emits, so the view shows nothing before then.
     */
    private var errorMessage = BehaviorRelay.create<String>()

	/**
	 * The string resource is resolved to text here with the Context, so the view gets a ready
	 * String rather than a resource id.
	 */
	override fun createDisposables() = CompositeDisposable(
		errorCodeRepository.observe()
			.subscribe { errorCode ->
                errorMessage.accept(
                    context.getString(
                        when (errorCode) {
                            ErrorCode.PHONE_NUMBER_NOT_REGISTERED ->
                                R.string.registration_error_phone_number
                            ErrorCode.INSURANCE_PAYER_NOT_SET ->
                                R.string.registration_error_payer_not_known
                            ErrorCode.ACCOUNT_CREATION_ERROR ->
                                R.string.registration_error_account_creation
                            ErrorCode.REGISTRATION_TOO_MANY_ATTEMPTS ->
                                R.string.registration_error_too_many_attempts
                            ErrorCode.SAFE_STORAGE_CREATION_ERROR ->
                                R.string.error_safe_storage
                            else ->
                                R.string.registration_error_account_creation
                        }
                    )
                )
			}
	)

	fun getErrorMessage() = errorMessage

	fun openCallCenter() = navigation.navigateTo(
        R.id.action_registration_error_to_call_center
    )
}
