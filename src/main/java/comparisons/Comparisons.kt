package comparisons

/**
 * Compares two possibly `null` objects, using the order: `null`s first, then in natural order.
 * Suppresses the unchecked warnings for the cast to the [Comparable] of objects.
 */
@Suppress("UNCHECKED_CAST")
fun <T : Comparable<*>> compareNullable(a: T?, b: T?): Int {
    // The identity check covers the case where both are null, so two nulls compare as equal.
    if (a === b) return 0
    if (a == null) return -1
    if (b == null) return 1
    return (a as Comparable<T?>).compareTo(b)
}
