/*
 * Turns the parsed phone-number verification reply into its domain form.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.registration.VerifyPhoneNumberResponse

class VerifyPhoneNumberResponseConverter {
    fun toDomain(external: VerifyPhoneNumberResponseDto): VerifyPhoneNumberResponse {
        return external.run {
            // The values pass through positionally and unconverted, so the questions arrive as
            // RegistrationQuestionDto items.
            VerifyPhoneNumberResponse(validPhoneNumber, questions, freeAttempts)
        }
    }
}
