/*
 * Forwards now() and toString() to MonotonicTimeSource, so marks come from System.nanoTime().
 */
package time

object DefaultTimeSource {
    private val source: MonotonicTimeSource = MonotonicTimeSource

    override fun toString(): String = source.toString()

    fun now(): TimeMark = source.now()
}
