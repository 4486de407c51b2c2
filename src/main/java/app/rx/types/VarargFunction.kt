/*
 * Single-method contract taking any number of nullable arguments and returning R.
 */
package app.rx.types

interface VarargFunction<R> {

    fun call(vararg args: Any?): R
}
