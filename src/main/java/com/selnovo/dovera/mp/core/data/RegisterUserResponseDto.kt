package com.selnovo.dovera.mp.core.data

import app.util.TextFormatter

class RegisterUserResponseDto(val accessToken: String, val refreshToken: String, val subjectID: String) : BaseResponse() {
    /**
     * True only when accessToken, refreshToken and subjectID are all non-empty.
     */
    val isValid: Boolean
        get() = TextFormatter.isNotEmpty(accessToken) && TextFormatter.isNotEmpty(refreshToken) && TextFormatter.isNotEmpty(subjectID)
}
