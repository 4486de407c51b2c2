/*
 * Supplies TimeSource with raw readings from System.nanoTime(), in nanoseconds, and names that
 * reading in toString().
 */
package time

import java.util.concurrent.TimeUnit

object MonotonicTimeSource : TimeSource(TimeUnit.NANOSECONDS) {
    override fun read(): Long = System.nanoTime()

    override fun toString(): String = "TimeSource(System.nanoTime())"
}
