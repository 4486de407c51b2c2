/*
 * Registers the user account by posting the insuree id, the stored registration value and the
 * e-mail to the register URL, then converts the response into SecurityTokens. The tokens go both
 * to the SecurityTokensRepository passed to the base task and to the injected
 * ActivationDataHolder. Inputs are read from the verification request and response stores at call
 * time, so those stores must be filled before the task runs.
 */
package app.login

import android.content.Context
import app.activation.ActivationDataHolder
import com.selnovo.dovera.mp.core.data.RegisterUserResponseDto
import com.selnovo.dovera.mp.core.data.SecurityTokens
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.feature.registration.data.RegisterUserRequestConverter
import com.selnovo.dovera.mp.feature.registration.data.RegisterUserResponseConverter
import org.koin.core.component.inject

class RegisterUserTask(
    private val verifyInsureeRequestRepository: VerifyInsureeRequestRepository,
    private val verifyInsureeResponseRepository: VerifyInsureeResponseRepository,
    private val registerUserRequestRepository: ValueRepository,
    private val registerUserRequestConverter: RegisterUserRequestConverter,
    private val registerUserResponseConverter: RegisterUserResponseConverter,
    responseRepository: SecurityTokensRepository,
    context: Context
) : RepositoryTask<RegisterUserResponseDto, SecurityTokens, SecurityTokensRepository>(context, responseRepository) {

    private val activationDataHolder: ActivationDataHolder by inject()

    override fun call(): RegisterUserResponseDto {
        // The insuree id is null unless the latest verification response is in the Loaded state,
        // and a null id is handed to the converter as is.
        val insureeId = (verifyInsureeResponseRepository.latestValue() as? Loaded)?.value?.insureeId
        val email = verifyInsureeRequestRepository.latestValue()?.email
        return connector.post(
            buildEnvironment.registerAccountUrl,
            registerUserRequestConverter.toExternal(
                RegisterUserRequestConverter.Input(
                    insureeId,
                    registerUserRequestRepository.latestValue(),
                    email,
                    true
                )
            ),
            RegisterUserResponseDto::class.java
        )
    }

    override fun onSuccess(response: RegisterUserResponseDto) {
        val securityTokens = registerUserResponseConverter.toDomain(response)
        responseRepository.storeData(securityTokens)
        activationDataHolder.saveTokens(securityTokens)
    }
}
