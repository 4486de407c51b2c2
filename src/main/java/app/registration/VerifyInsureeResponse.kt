package app.registration

/**
 * Both fields are nullable; a null verifyPhoneNumber means there is no phone number to verify.
 */
data class VerifyInsureeResponse(

    /**
     * Insuree id
     */
    val insureeId: String?,

    /**
     * Phone number to verify, if any
     */
    val verifyPhoneNumber: String?
)
