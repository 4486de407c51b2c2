/*
 * Maps a domain insuree verification request onto the phone-number request DTO.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.registration.InsureeVerificationRequest

class VerifyPhoneNumberRequestConverter {
    fun toExternal(domain: InsureeVerificationRequest): VerifyPhoneNumberRequestDto {
        return domain.let {
            // The arguments are positional, so their order must match the DTO constructor: phone,
            // email, birth number, icp.
            VerifyPhoneNumberRequestDto(it.phoneNumber, it.email, it.birthNumber, it.icp)
        }
    }
}
