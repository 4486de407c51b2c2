package app.util

/**
 * Plain null tests, usable as function references or predicates.
 */
fun isNotNull(any: Any?) : Boolean = any != null

fun isNull(any: Any?) : Boolean = any == null

/** The same tests in extension form. */
@JvmName("isNotNullReceiver")
fun Any?.isNotNull(): Boolean = this != null

@JvmName("isNullReceiver")
fun Any?.isNull(): Boolean = this == null

/** The same tests, for callers that name them through NullChecks. */
object NullChecks {
    fun isNotNull(any: Any?): Boolean = any != null

    fun isNull(any: Any?): Boolean = any == null
}

/** True for a string that is neither null, empty nor blank. */
fun String?.isNotNullBlankEmpty(): Boolean = !isNullOrBlank()
