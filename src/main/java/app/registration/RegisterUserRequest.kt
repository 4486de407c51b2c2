package app.registration

/**
 * Data class: equals and toString include both fields, including the encrypted password.
 */
data class RegisterUserRequest(
    /**
     * Username to register
     */
    val username: String,

    /**
     * Encrypted password
     */
    val encryptedPassword: String
)
