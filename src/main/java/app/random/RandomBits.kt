package app.random

// Keeps the upper [bits] bits of this value; the mask makes the result 0 when no bits are requested.
internal fun Int.takeUpperBits(bits: Int): Int = (this ushr (32 - bits)) and (-bits shr 31)
