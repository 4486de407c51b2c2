/*
 * Sends the user's answer to a child's security question, keyed by the insuree id that
 * VerifyChildTask stored in VerifyChildRepository. On success the returned insuree is added as a
 * child through InsureeManager. ResetRepository reports the outcome: Unit once the child is added,
 * or the error code on failure.
 */
package app.bankaccount

import com.selnovo.dovera.mp.R
import android.content.Context
import com.selnovo.dovera.mp.core.data.AnsweredQuestion
import com.selnovo.dovera.mp.core.data.InsureeDataConverter
import com.selnovo.dovera.mp.core.data.RegistrationAnswer
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.InsureeType
import com.selnovo.dovera.mp.profile.data.VerifyAnswerRequestDto
import com.selnovo.dovera.mp.profile.data.VerifyAnswerResponseDto
import org.koin.core.component.inject

class VerifyAnswerTask(context: Context, private val answer: RegistrationAnswer) :
        BaseAsyncTask<VerifyAnswerResponseDto>(context, R.string.verifying) {

    private val verifyChildRepository by inject<VerifyChildRepository>()
    private val statusRepository by inject<ResetRepository>()
    private val insureeManager by inject<InsureeManager>()

    override fun call(): VerifyAnswerResponseDto {
        // Without a Loaded value in VerifyChildRepository, the insuree id falls back to an empty
        // string rather than failing before the request.
        return connector.post(
                buildEnvironment.verifyChildAddSecurityAnswer,
                VerifyAnswerRequestDto(
                        (verifyChildRepository.latestValue() as? Loaded)?.value?.insureeID.orEmpty()
                ),
                listOf(AnsweredQuestion(answer.questionCode, answer.code)),
                VerifyAnswerResponseDto::class.java
        )
    }

    override fun onSuccess(response: VerifyAnswerResponseDto) {
        super.onSuccess(response)
        // The response is converted to a domain insuree of type CHILD, with the flag set to false.
        insureeManager.add(InsureeDataConverter().toDomain(InsureeDataConverter.Input(
                response.toThis(), InsureeType.CHILD, false)))
        // Storing Unit comes last, so anyone watching the status sees success only after the
        // insuree has been added.
        statusRepository.storeData(Unit)
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        statusRepository.setError(errorCode)
    }
}
