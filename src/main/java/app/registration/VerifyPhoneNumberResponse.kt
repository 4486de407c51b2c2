package app.registration

/**
 * Every field is nullable; questions is typed Any?, so callers must cast it.
 */
data class VerifyPhoneNumberResponse(

    /**
     * Indicator if phone number is valid
     */
    val phoneNumberValid: Boolean?,

    /**
     * Questions
     */
    val questions: Any?,

    /**
     * Remaining verification attempts
     */
    val attemptsLeft: Int?
)
