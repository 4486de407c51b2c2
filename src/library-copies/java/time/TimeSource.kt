/*
 * Subclasses supply read(); now() wraps that raw reading, this source and a zero offset in a
 * ValueTimeMark.
 */
package time

import java.util.concurrent.TimeUnit

abstract class TimeSource(private val unit: TimeUnit) {
    fun now(): TimeMark = ValueTimeMark(read(), this, Duration.ZERO)

    protected abstract fun read(): Long

    private class ValueTimeMark(private val value: Long, private val source: TimeSource, private val offset: Duration) : time.TimeMark() {

    }
}
