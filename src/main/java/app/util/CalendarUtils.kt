/*
 * Calendar helpers working in the device's default time zone; the extension functions change and
 * return their receiver rather than a copy.
 */
package app.util

import java.util.Calendar

/**
 * A null amount subtracts nothing.
 */
fun Calendar.minusMillis(milliseconds: Long?): Calendar = apply {
    timeInMillis -= milliseconds ?: 0L
}

fun calendar2022Start() = Calendar.getInstance().also {
    it.set(2022, Calendar.JANUARY, 1, 0, 0, 0)
    it.set(Calendar.MILLISECOND, 0)
}

fun Calendar.truncateToDay() = apply {
    set(Calendar.HOUR_OF_DAY, 0)
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

object CalendarUtils {
    /** 1 January of the current year, at midnight. */
    fun startOfYear(): Calendar = Calendar.getInstance().apply { set(Calendar.DAY_OF_YEAR, 1) }.truncateToDay()
}
