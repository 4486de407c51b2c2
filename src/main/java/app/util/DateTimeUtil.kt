package app.util

import java.text.DateFormat
import java.util.Calendar
import java.util.Date

/**
 * The date formats of the forms under the names their callers use; the formats themselves are
 * DateUtil's: the dotted date of date fields, the short date of texts, and the date-time the
 * server takes.
 */
object DateTimeUtil {
    /** "dd. MM. yyyy", as formatDateDotted writes it. */
    val FORMAT_DATE: DateFormat = DateUtil.dateFormat

    val FORMAT_DATE_TIME_NETWORK: DateFormat = DateUtil.isoDateTimeFormat

    fun formatDateDotted(date: Date?): String? = DateUtil.formatDateDotted(date)

    /** "d. M. yyyy". */
    fun formatAsShortDate(date: Date?): String? = DateUtil.formatShortDate(date)

    fun formatAsShortDate(calendar: Calendar): String? = formatAsShortDate(calendar.time)

    fun parseShortDate(text: String): Date = DateUtil.shortDateFormat.parse(text)!!

    fun formatIsoDate(date: Date?): String? = DateUtil.formatIsoDate(date)
}
