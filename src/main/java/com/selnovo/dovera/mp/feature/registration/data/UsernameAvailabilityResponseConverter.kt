/*
 * Turns the availability DTO into the domain result, taking the checked name from Input because
 * the DTO does not carry it.
 */
package com.selnovo.dovera.mp.feature.registration.data

class UsernameAvailabilityResponseConverter {

	data class Input(val response: UsernameAvailabilityResponseDto, val checkedUsername: String)

	fun toDomain(external: Input): UsernameAvailabilityResponse {
		return UsernameAvailabilityResponse(
			usernameAvailable = external.response.available,
			checkedUsername = external.checkedUsername
		)
	}
}
