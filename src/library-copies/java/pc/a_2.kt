package pc

/**
 * Suppresses second exception by attaching it to first one
 */
open class a_2 : oc.a_2() {
    /**
     * The first throwable stays primary and the second is attached to it as suppressed.
     */
    override fun a(cause: Throwable, exception: Throwable) {
        cause.addSuppressed(exception)
    }
}
