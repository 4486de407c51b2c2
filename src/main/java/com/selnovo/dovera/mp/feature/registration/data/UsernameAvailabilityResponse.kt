/*
 * Domain result of a username check, pairing the availability flag with the name that was checked.
 */
package com.selnovo.dovera.mp.feature.registration.data

data class UsernameAvailabilityResponse(
	val usernameAvailable: Boolean,
	val checkedUsername: String,
)
