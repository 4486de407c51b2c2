/*
 * Sends the stored insuree registration request to the verify-insuree URL, adding the activation
 * holder's new-registration flag to the converted parameters. On success, the converted response
 * goes to VerifyInsureeResponseRepository, and any returned registration questions go to
 * RegistrationQuestionsRepository. The class is open, so subclasses can replace call or onSuccess.
 */
package app.login

import android.content.Context
import app.activation.ActivationDataHolder
import app.registration.VerifyInsureeResponse
import com.selnovo.dovera.mp.feature.registration.data.RegistrationQuestionConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyInsureeRequestConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyInsureeResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.VerifyInsureeResponseDto

/**
 * Task for insuree registration verification.
 */
open class VerifyInsureeTask(
    private val verifyInsureeRequestRepository: VerifyInsureeRequestRepository,
    private val verifyInsureeRequestConverter: VerifyInsureeRequestConverter,
    private val verifyInsureeResponseConverter: VerifyInsureeResponseConverter,
    private val registrationQuestionsRepository: RegistrationQuestionsRepository,
    private val registrationQuestionConverter: RegistrationQuestionConverter,
    private val activationDataHolder: ActivationDataHolder,
    verifyInsureeResponseRepository: VerifyInsureeResponseRepository,
    context: Context
) : RepositoryTask<VerifyInsureeResponseDto, VerifyInsureeResponse, VerifyInsureeResponseRepository>(
    context,
    verifyInsureeResponseRepository
) {

    /**
     * Throws IllegalArgumentException when the request store holds no value or the converter
     * returns null for it, because either null falls through to the elvis.
     */
    override fun call(): VerifyInsureeResponseDto {
        return verifyInsureeRequestRepository.latestValue()?.let { request ->
            verifyInsureeRequestConverter.toExternal(request)?.let { params ->
                connector.post(
                    buildEnvironment.verifyInsureeUrl,
                    params.apply {
                        add("newRegistration", activationDataHolder.isNewRegistration())
                    },
                    VerifyInsureeResponseDto::class.java
                )
            }
        } ?: throw IllegalArgumentException("Invalid request object")
    }

    override fun onSuccess(response: VerifyInsureeResponseDto) {
        responseRepository.storeData(verifyInsureeResponseConverter.toDomain(response))
        // Questions are stored only when the list is present and non-empty, so a null or empty
        // list leaves the earlier stored questions in place.
        response.questions?.let {
            if (it.isNotEmpty()) {
                registrationQuestionsRepository.storeData(it.map(registrationQuestionConverter::toDomain))
            }
        }
    }
}
