/*
 * Turns the registration input bundle into the parameter DTO for the account request.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.registration.RegisterUserRequest

class RegisterUserRequestConverter {

    data class Input(
        val subjectId: String?,
        val request: RegisterUserRequest?,
        val email: String?,
        val answeredCorrectly: Boolean?,
    )

    /**
     * A null request leaves username and password null while subjectId, email and
     * answeredCorrectly still pass through; the password sent is the request's encryptedPassword.
     */
    fun toExternal(domain: Input): RegisterAccountRequestParamsDto {
        val request = domain.request
        return RegisterAccountRequestParamsDto(
            subjectId = domain.subjectId,
            username = request?.username,
            password = request?.encryptedPassword,
            email = domain.email,
            answeredCorrectly = domain.answeredCorrectly,
        )
    }
}
