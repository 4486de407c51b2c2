/*
 * Converts the registration response DTO into SecurityTokens, copying the access and refresh
 * tokens and taking subjectId from the DTO's subjectID field.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.RegisterUserResponseDto
import com.selnovo.dovera.mp.core.data.SecurityTokens

class RegisterUserResponseConverter {

    fun toDomain(external: RegisterUserResponseDto): SecurityTokens {
        return SecurityTokens(
            accessToken = external.accessToken,
            refreshToken = external.refreshToken,
            subjectId = external.subjectID
        )
    }
}
