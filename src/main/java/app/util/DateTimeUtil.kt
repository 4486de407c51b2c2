package app.util

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Date formats of the forms: the dotted date of date fields, the short date of texts, and the
 * date-time the server takes.
 */
object DateTimeUtil {
    /** "dd. MM. yyyy", as formatDateDotted writes it. */
    val FORMAT_DATE: DateFormat = SimpleDateFormat("dd. MM. yyyy", Locale.US)

    /** "d. M. yyyy", as formatAsShortDate writes it. */
    private val FORMAT_SHORT_DATE: DateFormat = SimpleDateFormat("d. M. yyyy", Locale.US)

    val FORMAT_DATE_TIME_NETWORK: DateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US)

    fun formatDateDotted(date: Date?): String? = date?.let { FORMAT_DATE.format(it) }

    fun formatAsShortDate(date: Date?): String? = date?.let { FORMAT_SHORT_DATE.format(it) }

    fun formatAsShortDate(calendar: Calendar): String? = formatAsShortDate(calendar.time)

    fun parseShortDate(text: String): Date = FORMAT_SHORT_DATE.parse(text)!!

    fun formatIsoDate(date: Date?): String? = DateUtil.formatIsoDate(date)
}
