package time

/**
 * Interprets the [Long] number as a number of nanoseconds and constructs a [Duration] of the specified value.
 */
public fun Long.nanoseconds(): Duration = encodeNanos(this)

/**
 * Encodes the nanosecond count into the raw representation of a [Duration].
 */
private fun encodeNanos(nanos: Long): Duration {
    // The count is doubled and the low bit set, so 5 ns encodes as 11.
    return Duration.encode((nanos shl 1) + 1)
}
