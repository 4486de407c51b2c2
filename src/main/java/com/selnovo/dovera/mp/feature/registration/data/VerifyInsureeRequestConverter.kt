/*
 * Copies the four identity and contact fields of an InsureeRegistrationRequest into a
 * VerifyInsureeRequestDto, which turns them into request parameters.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.registration.InsureeRegistrationRequest

class VerifyInsureeRequestConverter {

    fun toExternal(domain: InsureeRegistrationRequest) = VerifyInsureeRequestDto(
        birthNumber = domain.birthNumber,
        phoneNumber = domain.phoneNumber,
        icp = domain.icp,
        email = domain.email
    )

}
