/*
 * Posts the stored phone-verification request to the verify-phone-number URL and saves the
 * converted response in VerifyPhoneNumberResponseRepository. Any registration questions in the
 * response are converted one by one and stored in RegistrationQuestionsRepository, in the same way
 * as VerifyInsureeTask. The class is open, so subclasses can override its steps.
 */
package app.login

import android.content.Context
import app.registration.VerifyPhoneNumberResponse
import com.selnovo.dovera.mp.feature.registration.data.RegistrationQuestionConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyPhoneNumberRequestConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyPhoneNumberResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyPhoneNumberResponseDto

/**
 * Task to verify phone number - send verification request.
 *
 */
open class VerifyPhoneNumberTask(
    private val requestRepository: VerifyPhoneNumberRequestRepository,
    private val requestConverter: VerifyPhoneNumberRequestConverter,
    private val responseConverter: VerifyPhoneNumberResponseConverter,
    private val registrationQuestionsRepository: RegistrationQuestionsRepository,
    private val registrationQuestionConverter: RegistrationQuestionConverter,
    responseRepository: VerifyPhoneNumberResponseRepository,
    context: Context
) : RepositoryTask<VerifyPhoneNumberResponseDto, VerifyPhoneNumberResponse, VerifyPhoneNumberResponseRepository>(
    context,
    responseRepository,
    false
) {

    /**
     * A missing stored request or a null conversion result ends in IllegalArgumentException, so
     * the request store must be filled before execute.
     */
    override fun call(): VerifyPhoneNumberResponseDto {
        return requestRepository.latestValue()?.let { request ->
            requestConverter.toExternal(request)?.let { requestDto ->
                connector.post(
                    buildEnvironment.verifyPhoneNumberUrl,
                    requestDto,
                    VerifyPhoneNumberResponseDto::class.java
                )
            }
        } ?: throw IllegalArgumentException("Invalid request object")
    }

    override fun onSuccess(response: VerifyPhoneNumberResponseDto) {
        responseRepository.storeData(responseConverter.toDomain(response))
        // A null or empty question list leaves the questions repository untouched.
        response.questions?.let {
            if (it.isNotEmpty()) {
                registrationQuestionsRepository.storeData(it.map { questionDto ->
                    registrationQuestionConverter.toDomain(questionDto)
                })
            }
        }
    }
}
