package app.registration

/**
 * Plain class, not a data class, so equality is by reference.
 */
class InsureeRegistrationRequest(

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
