package app.util

/**
 * Plain null tests, usable as function references or predicates.
 */
fun isNotNull(any: Any?) : Boolean = any != null

fun isNull(any: Any?) : Boolean = any == null
