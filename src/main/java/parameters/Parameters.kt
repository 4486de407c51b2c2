package parameters

/**
 * Core class holding parameters for a definition.
 */
class Parameters(vararg val values: Any?) {

    /**
     * Empty, but lets extension functions be declared on Parameters.Companion.
     */
    companion object
}
