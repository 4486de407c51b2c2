package functional

/**
 * A binary function
 */
interface BinaryFunction<in P1, in P2, out R> : Function<R> {
    /**
     * It calls the function and returns the result
     */
    operator fun invoke(p1: P1, p2: P2): R
}
