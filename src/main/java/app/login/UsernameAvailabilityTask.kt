/*
 * Checks whether a username is free by sending it with the insuree id to the availability
 * endpoint, then stores the converted result, which carries the checked username, in
 * UsernameAvailabilityRepository. The username field is shared state: checkUsername overwrites it
 * before execute, and both call and onSuccess read it.
 */
package app.login

import android.content.Context
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityRequestDto
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityResponse
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityResponseConverter
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityResponseDto

class UsernameAvailabilityTask(
    verifyInsureeRequestRepository: VerifyInsureeRequestRepository,
    private val verifyInsureeResponseRepository: VerifyInsureeResponseRepository,
    responseRepository: UsernameAvailabilityRepository,
    private val usernameAvailabilityResponseConverter: UsernameAvailabilityResponseConverter,
    context: Context
) : RepositoryTask<UsernameAvailabilityResponseDto, UsernameAvailabilityResponse, UsernameAvailabilityRepository>(
    context,
    responseRepository,
    false
) {

    // Fallback username used until a verification request with an e-mail is available
    private var username: String = verifyInsureeRequestRepository.latestValue()?.email
        ?: "jankopokusny"

    override fun call(): UsernameAvailabilityResponseDto {
        val uri = buildEnvironment.checkUserNameAvailability()
        // Without a Loaded verification response, the insuree id falls back to a fixed literal id.
        val insureeId = (verifyInsureeResponseRepository.latestValue() as? Loaded)?.value?.insureeId
        return connector.get(
            uri,
            UsernameAvailabilityRequestDto(insureeId ?: "123456", username),
            UsernameAvailabilityResponseDto::class.java
        )
    }

    /**
     * Sets the username first so that the request and the stored result refer to the same value,
     * then runs the task.
     */
    public fun checkUsername(username: String) {
        this.username = username
        execute()
    }

    override fun onSuccess(response: UsernameAvailabilityResponseDto) {
        responseRepository.storeData(
            usernameAvailabilityResponseConverter.toDomain(
                UsernameAvailabilityResponseConverter.Input(response, username)
            )
        )
    }
}
