/*
 * Sends the user's picked answers to the registration questions, together with the insuree ID, to
 * the evaluation endpoint. Both inputs are read from other repositories' latest Loaded values. On
 * success the response is converted to its domain form. Whether the answers were correct goes to
 * ActivationDataHolder, and the whole result is published to the response repository. Loading and
 * error states come from RepositoryTask.
 */
package app.login

import android.content.Context
import com.selnovo.dovera.mp.core.data.AnsweredQuestion
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.feature.registration.data.EvaluateAnswersRequestDto
import com.selnovo.dovera.mp.feature.registration.data.EvaluateAnswersResponse
import com.selnovo.dovera.mp.feature.registration.data.EvaluateAnswersResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.EvaluateAnswersResponseDto
import app.registration.VerifyInsureeResponse
import app.activation.ActivationDataHolder
import org.koin.core.component.inject

class EvaluateAnswersTask(
    private val questionsRepository: RegistrationQuestionsRepository,
    private val verifyInsureeResponseRepository: VerifyInsureeResponseRepository,
    private val evaluateAnswersResponseConverter: EvaluateAnswersResponseConverter,
    responseRepository: EvaluateAnswersRepository,
    context: Context
) : RepositoryTask<EvaluateAnswersResponseDto, EvaluateAnswersResponse, EvaluateAnswersRepository>(
    context, responseRepository
) {
    private val activationDataHolder: ActivationDataHolder by inject()

    override fun call(): EvaluateAnswersResponseDto {
        // If the repository is not in the Loaded state, the ID falls back to an empty string; a
        // Loaded value of another type throws ClassCastException.
        val insureeId: String = (verifyInsureeResponseRepository.latestValue() as? Loaded)?.value
            ?.let { it as VerifyInsureeResponse }?.insureeId ?: ""

        // With no Loaded questions the answer list is empty and is still posted.
        val answers: Collection<AnsweredQuestion> =
            (questionsRepository.latestValue() as? Loaded)?.value
                ?.let { it as List<RegistrationQuestion> }?.map {
                    // pickedAnswer indexes that question's answers, e.g. answers [a, b, c] with
                    // pickedAnswer 1 sends b's code; an index outside the list throws
                    // IndexOutOfBoundsException.
                    AnsweredQuestion(it.code, it.answers[it.pickedAnswer].code)
                } ?: listOf()

        return connector.post(
            buildEnvironment.evaluateAnswersUrl,
            EvaluateAnswersRequestDto(insureeId),
            answers,
            EvaluateAnswersResponseDto::class.java
        )
    }

    override fun onSuccess(response: EvaluateAnswersResponseDto) {
        val evaluateAnswersResponse = evaluateAnswersResponseConverter.toDomain(response)
        // This runs before storeData, so observers of the repository find the holder already
        // updated.
        activationDataHolder.setAnsweredQuestions(evaluateAnswersResponse.answeredCorrectly)
        responseRepository.storeData(evaluateAnswersResponse)
    }
}
