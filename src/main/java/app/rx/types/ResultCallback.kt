/*
 * Combines VarargFunction's call(...) with Function<R>, both returning the same type R.
 */
package app.rx.types

interface ResultCallback<R> : VarargFunction<R>, Function<R>
