/*
 * Six-argument function type returning R; it declares no invoke.
 */
package functional

interface HexaryFunction<in P1, in P2, in P3, in P4, in P5, in P6, out R> : Function<R>
