/*
 * Maps the verification DTO to the domain VerifyInsureeResponse, renaming insureeID to insureeId
 * and passing verifyPhoneNumber through unchanged.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.registration.VerifyInsureeResponse

class VerifyInsureeResponseConverter {

	fun toDomain(external: VerifyInsureeResponseDto): VerifyInsureeResponse {
		return VerifyInsureeResponse(
			insureeId = external.insureeID,
			verifyPhoneNumber = external.verifyPhoneNumber,
		)
	}
}
