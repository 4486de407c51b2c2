/*
 * Registration response carrying access and refresh tokens and the subject ID.
 */
package com.selnovo.dovera.mp.core.data

import app.util.isNotEmpty

class RegisterUserResponseDto(val accessToken: String, val refreshToken: String, val subjectID: String) : BaseResponse() {
    /**
     * True only when all three values pass isNotEmpty; a single missing token makes the whole
     * response invalid.
     */
    val isValid: Boolean
        get() = isNotEmpty(accessToken) && isNotEmpty(refreshToken) && isNotEmpty(subjectID)
}
