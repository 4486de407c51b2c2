package app.registration

/**
 * Same fields as InsureeRegistrationRequest, and also compared by reference.
 */
class InsureeVerificationRequest(

    /**
     * Phone number
     */
    val phoneNumber: String,

    /**
     * E-mail address
     */
    val email: String,

    /**
     * Birth number
     */
    val birthNumber: String,

    val icp: String
)
