/*
 * Posts the child-verification request. When the response has an insuree id and exactly one
 * question, the task stores it in VerifyChildRepository, where VerifyAnswerTask reads the id.
 * VerifyChildRepository is set to loading before the request runs. Failures put their error code
 * into ResetRepository and put VerifyChildRepository into an error state.
 */
package app.bankaccount

import com.selnovo.dovera.mp.R
import android.content.Context
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.profile.data.VerifyChildRequestDto
import com.selnovo.dovera.mp.profile.data.VerifyChildResponseDto
import org.koin.core.component.inject

class VerifyChildTask(
        context: Context,
        private val request: VerifyChildRequestDto
) : BaseAsyncTask<VerifyChildResponseDto>(context, R.string.verifying) {

    private val verifyChildRepository by inject<VerifyChildRepository>()
    private val statusRepository by inject<ResetRepository>()

    override fun call(): VerifyChildResponseDto {
        return connector.post(
                buildEnvironment.verifyFamilyMemberUrl,
                request,
                VerifyChildResponseDto::class.java
        )
    }

    override fun onSuccess(response: VerifyChildResponseDto) {
        // A valid response carries the insuree id and exactly one security question
        if (response.insureeID == null || response.questions.size != 1) {
            // A response with a null id, or with zero or two questions, takes this path and is not
            // stored.
            onGeneralError()
        } else {
            verifyChildRepository.storeData(response)
        }
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        statusRepository.setError(errorCode)
        // The specific code goes only to the status repository; the child repository always gets
        // the generic unknown code.
        verifyChildRepository.setError(ErrorCode.UNKNOWN_ERROR_CODE)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // Observers of the child repository see loading before a response or an error is stored.
        verifyChildRepository.setLoading()
    }
}
