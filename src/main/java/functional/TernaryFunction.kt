/*
 * Three-argument function type returning R; it declares no invoke.
 */
package functional

interface TernaryFunction<in P1, in P2, in P3, out R> : Function<R>
