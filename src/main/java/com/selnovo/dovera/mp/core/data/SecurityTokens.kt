/*
 * Holds the access and refresh tokens plus a subject identifier together.
 */
package com.selnovo.dovera.mp.core.data

data class SecurityTokens(
        val accessToken: String,
        val refreshToken: String,
        val subjectId: String
)
