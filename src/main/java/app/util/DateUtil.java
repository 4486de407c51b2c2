/*
 * Formats and parses dates, times, month names and yyyyMM integers for display, and computes day
 * counts and the next working-hours slot. Date and Calendar inputs use the device default time
 * zone through shared SimpleDateFormat fields or Calendar.getInstance, while boxed Long
 * millisecond inputs are read in UTC. Integer yyyyMM values go through parseYearMonth, and the
 * month-name helpers take a 0-based index, so the Joda-based callers subtract one from
 * getMonthOfYear(). Localized month text comes from string resources through the given Context.
 */
package app.util;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.joda.time.base.BaseDateTime;
import org.joda.time.format.DateTimeFormatter;

import org.joda.time.ReadableDateTime;
import org.joda.time.format.DateTimeFormat;

import com.selnovo.dovera.mp.R;

/**
 * A set of utility methods formatting remaining time and date
 */
public final class DateUtil {

    /**
     * SimpleDateFormat keeps mutable formatting state, so each shared field here must be used by
     * one thread at a time or under outside synchronization; all use Locale.US and the default
     * time zone.
     */
    public final static DateFormat dateTimeFormat = new SimpleDateFormat("dd. MM. yyyy HH:mm:ss", Locale.US);
    public final static DateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.US);
    public final static DateFormat dateFormat = new SimpleDateFormat("dd. MM. yyyy", Locale.US);
    public final static DateFormat shortDateFormat = new SimpleDateFormat("d. M. yyyy", Locale.US);
    /**
     * Joda formatter with the same d. M. yyyy pattern as shortDateFormat; Joda formatters are
     * immutable, so sharing this one across threads needs no locking.
     */
    public final static DateTimeFormatter yearMonthFormatter = DateTimeFormat.forPattern("d. M. yyyy");
    public final static DateFormat dayMonthFormat = new SimpleDateFormat("dd. MM.", Locale.US);
    public final static DateFormat slashDateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
    public final static DateFormat yearMonthCompactFormat = new SimpleDateFormat("yyyyMM", Locale.US);
    public final static DateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
    public final static DateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    /**
     * Always prints two decimals and at least one integer digit, rounding half-even: 3.456 gives
     * 3.46 and 0.5 gives 0.50, and the decimal separator follows the default locale.
     */
    public final static DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private final static DateFormat shortTimeFormat = new SimpleDateFormat("HH:mm", Locale.US);

    public static  String formatDecimal(double number){
        return decimalFormat.format(number);
    }

    /**
     * A BigDecimal is formatted at its exact value, so 2.345 prints as 2.34 under half-even
     * rounding.
     */
    public static String formatAmount(BigDecimal amount) {
        return decimalFormat.format(amount);
    }

    public static String formatDayMonthYear(Long date){
        // The millis are read in UTC, so the printed day can differ from formatDateDotted, which
        // uses the default zone; 0 prints 01. 01. 1970 here on any device.
        DateTime parsedDate = new DateTime(date, DateTimeZone.UTC);
        String formatted = DateTimeFormat.forPattern("dd. MM. yyyy").print(parsedDate);
        return date == null ? null : formatted;
    }

    public static String formatDateDotted(Date date) {
        // Null passes through as null; otherwise day and month are zero-padded in the default
        // zone, as in 05. 03. 2024.
        return date == null ? null : dateFormat.format(date);
    }

    public static String formatDateSlash(Date date) {
        // Same null rule as above, printing 05/03/2024 for 5 March 2024.
        return date == null ? null : slashDateFormat.format(date);
    }

    public static String formatDateTime(Date date) {
        // Same null rule, with 24-hour time, as in 05. 03. 2024 14:07:09.
        return date == null ? null : dateTimeFormat.format(date);
    }

    public static String formatDateLong(Date date, Context context) {
        // Calendar.MONTH is already 0-based, so it goes straight to monthNameGenitive; the day is
        // unpadded and the default zone applies. Unlike the Date formatters above, there is no
        // null check here.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DAY_OF_MONTH) + ". " + monthNameGenitive(cal.get(Calendar.MONTH), context) + " " + cal.get(Calendar.YEAR);
    }

    /**
     * Yyyy-MM-dd date format
     */
    public static String formatIsoDate(Date date) {
        return date == null ? null : isoDateFormat.format(date);
    }

    public static String formatTimeRange(int[] startTime, int[] endTime){
        StringBuffer stringBuffer = new StringBuffer();
        // Each array gives the hour in element 0 and the minute in element 1, so output from
        // toHourMinute or millisToHoursMinutes fits: {8, 0} and {16, 30} give 08:00 - 16:30. The
        // lenient Calendar wraps out-of-range hours, so {25, 0} prints 01:00.
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.HOUR_OF_DAY, startTime[0]);
        cal.set(Calendar.MINUTE, startTime[1]);
        stringBuffer.append(shortTimeFormat.format(cal.getTime()));
        stringBuffer.append(" - ");
        cal.set(Calendar.HOUR_OF_DAY, endTime[0]);
        cal.set(Calendar.MINUTE, endTime[1]);
        stringBuffer.append(shortTimeFormat.format(cal.getTime()));
        return stringBuffer.toString();
    }

    public static String formatCalendar(Calendar calendar) {
        // Uses the same d. M. yyyy pattern that parseCalendar reads, so the two round-trip at day
        // precision: 5 March 2024 becomes 5. 3. 2024 and parses back.
        return calendar == null ? null : formatShortDate(calendar.getTime());
    }

    public static Calendar parseCalendar(String calendar) {
        // Null and empty strings give null without any parsing.
        if (TextUtils.isEmpty(calendar))
            return null;
        Calendar cal = Calendar.getInstance();
        try {
            // Parsed text becomes midnight of that day in the default zone; a ParseException is
            // printed and turned into null, so callers get null for both empty and unparseable
            // text.
            cal.setTime(DateUtil.shortDateFormat.parse(calendar));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
        return cal;
    }

    private static Calendar setToEightAm(Calendar cal){
        // Mutates and returns the same Calendar, keeping its date and zone, so callers can chain
        // getTimeInMillis().
        cal.set(Calendar.HOUR_OF_DAY, 8);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    /**
     * Returns whole calendar days between d2 and now in the default zone, counting only YEAR and
     * DAY_OF_YEAR so the time of day does not matter; the earlier instant goes into cal1 so the
     * loop starts from it.
     */
    public static int daysBetween(long d2){
        long d1 = System.currentTimeMillis();
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        int sign = 1;
        if (d2 < d1) {
            cal1.setTime(new Date(d2));
            cal2.setTime(new Date(d1));
        }else {
            cal1.setTime(new Date(d1));
            cal2.setTime(new Date(d2));
            sign = -1;
        }
        int days = 0;
        // Each pass moves cal1 by 365 days per year of difference, and leap days leave it one day
        // off, which the day-of-year step corrects: 1 Mar 2023 to 1 Mar 2024 jumps to 29 Feb 2024
        // for 365, then adds 61 − 60 = 1 for 366.
        while (cal1.get(Calendar.YEAR) != cal2.get(Calendar.YEAR)) {
            days += (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR))*365;
            cal1.add(Calendar.DAY_OF_YEAR, (cal2.get(Calendar.YEAR) - cal1.get(Calendar.YEAR))*365);
        }
        if (cal1.get(Calendar.DAY_OF_YEAR) != cal2.get(Calendar.DAY_OF_YEAR)) {
            days += cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR);
            cal1.add(Calendar.DAY_OF_YEAR, cal2.get(Calendar.DAY_OF_YEAR) - cal1.get(Calendar.DAY_OF_YEAR));
        }
        // A past d2 gives a positive count; an equal or future d2 takes the else branch with sign
        // −1, so a d2 three days ahead gives −3 and the same day gives 0.
        return days * sign;
    }

    /**
     * Returns the current time rounded up to the next quarter hour within Monday to Friday, 8:00
     * to 15:45, or else 8:00 of the next such weekday, in the default zone.
     */
    public static long nextWorkingSlotMillis(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
            // Saturday moves two days and Sunday one, both landing on Monday; the Sunday test runs
            // after the Saturday shift, when the day is already Monday, so only one shift applies.
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY)
                cal.add(Calendar.DAY_OF_YEAR, 2);
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
                cal.add(Calendar.DAY_OF_YEAR, 1);
            return setToEightAm(cal).getTimeInMillis();
        }
        // A weekday before 8:00 gives 8:00 the same day.
        if (cal.get(Calendar.HOUR_OF_DAY) < 8)
            return setToEightAm(cal).getTimeInMillis();
        // From 15:45 on, the slot moves to 8:00 of the next weekday, and Friday skips three days
        // to Monday.
        if (cal.get(Calendar.HOUR_OF_DAY) > 15 || (cal.get(Calendar.HOUR_OF_DAY) == 15 && cal.get(Calendar.MINUTE) > 44)) {
            setToEightAm(cal);
            if (cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY)
                cal.add(Calendar.DAY_OF_YEAR, 3);
            else
                cal.add(Calendar.DAY_OF_YEAR, 1);
            return cal.getTimeInMillis();
        }
        // Otherwise the minute rounds up to the next quarter and an exact quarter still advances:
        // 10:00 gives 10:15, 10:20 gives 10:30, 15:44 gives 15:45 and 10:50 gives 11:00 through
        // the hour add.
        if (cal.get(Calendar.MINUTE) < 15)
            cal.set(Calendar.MINUTE, 15);
        else if (cal.get(Calendar.MINUTE) < 30)
            cal.set(Calendar.MINUTE, 30);
        else if (cal.get(Calendar.MINUTE) < 45)
            cal.set(Calendar.MINUTE, 45);
        else {
            cal.set(Calendar.MINUTE, 0);
            cal.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Together with setToEightAm, this clearing makes every returned value fall exactly on a
        // quarter hour.
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTimeInMillis();
    }

    /**
     * Arguments are yyyyMM integers and may come in either order. The one with the smaller getMillis() is
     * passed first; equal ones go in reverse argument order.
     */
    public static String rangeLabel(Integer from, Integer to){
        // Null is rejected with NumberFormatException before parsing; a value with month 13 fails
        // inside parseYearMonth with Joda's IllegalArgumentException instead.
        if (from == null || to == null)
            throw new NumberFormatException("From and to must not be null");
        DateTime fromDateTime = parseYearMonth(from);
        DateTime toDateTime = parseYearMonth(to);
        // Example: 202403 and 202311 swap to give 11/2023-03/2024.
        if (fromDateTime.getMillis() < toDateTime.getMillis())
            return formatRange(fromDateTime, toDateTime);
        else
            return formatRange(toDateTime, fromDateTime);
    }

    /**
     * True only for a non-null dateTime and an array of exactly three elements matching getYear(), getMonthOfYear()
     * and getDayOfMonth() in that order.
     */
    public static boolean matchesDate(DateTime dateTime, Integer[] parts){
        // Elements of parts must be non-null, because each comparison unboxes its Integer.
        return parts != null
                && parts.length == 3
                && dateTime != null
                && dateTime.getYear() == parts[0]
                && dateTime.getMonthOfYear() == parts[1]
                && dateTime.getDayOfMonth() == parts[2];
    }

    /**
     * getMonthOfYear() values print zero-padded to two digits, so 3 prints as 03.
     */
    public static String formatRange(DateTime fromDateTime, DateTime toDateTime) {
        // In the same year the short form takes the year from fromDateTime only, so March to July
        // 2024 prints 03-07/2024; different years print month and year for each end.
        if (fromDateTime.getYear() == toDateTime.getYear())
            return String.format("%1$02d-%2$02d/%3$s", fromDateTime.getMonthOfYear(), toDateTime.getMonthOfYear(),
                    fromDateTime.getYear());
        else
            return String.format("%1$02d/%2$s-%3$02d/%4$s", fromDateTime.getMonthOfYear(), fromDateTime.getYear(),
                    toDateTime.getMonthOfYear(), toDateTime.getYear());
    }

    private static DateTime parseYearMonth(Integer date){
        if (date == null)
            return null;
        // The Integer's decimal text is parsed as yyyyMM, so 202403 becomes 1 March 2024 at
        // midnight in the default zone.
        return DateTime.parse(date.toString(), DateTimeFormat.forPattern("yyyyMM"));
    }

    public static int daysSince(long date) {
        // Both sides become a local date in the default zone pinned to UTC midnight, so the result
        // counts calendar days and ignores the time of day: yesterday at 23:59 gives 1, and a
        // future date gives a negative count.
        DateTime now = new LocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC);
        DateTime then = new DateTime(date).toLocalDate()
                .toDateTimeAtStartOfDay(DateTimeZone.UTC);
        Days out = Days.daysBetween(then, now);
        return out.getDays();
    }

    /**
     * monthIndex is 0-based as in Calendar, so callers holding getMonthOfYear() subtract 1 first. Values
     * outside 0 to 11 fall back to the January text.
     */
    public static String monthName(int monthIndex, Context context){
        switch (monthIndex) {
            case Calendar.JANUARY:
                return context.getString(R.string.month_january);
            case Calendar.FEBRUARY:
                return context.getString(R.string.month_february);
            case Calendar.MARCH:
                return context.getString(R.string.month_march);
            case Calendar.APRIL:
                return context.getString(R.string.month_april);
            case Calendar.MAY:
                return context.getString(R.string.month_may);
            case Calendar.JUNE:
                return context.getString(R.string.month_june);
            case Calendar.JULY:
                return context.getString(R.string.month_july);
            case Calendar.AUGUST:
                return context.getString(R.string.month_august);
            case Calendar.SEPTEMBER:
                return context.getString(R.string.month_september);
            case Calendar.OCTOBER:
                return context.getString(R.string.month_october);
            case Calendar.NOVEMBER:
                return context.getString(R.string.month_november);
            case Calendar.DECEMBER:
                return context.getString(R.string.month_december);
        }
        return context.getString(R.string.month_january);
    }

    /**
     * Same 0-based index and January fallback as monthName, but returning the genitive strings;
     * every caller in this class puts a day number before the month.
     */
    public static String monthNameGenitive(int monthIndex, Context context){
        switch (monthIndex) {
            case Calendar.JANUARY:
                return context.getString(R.string.month_january_genitive);
            case Calendar.FEBRUARY:
                return context.getString(R.string.month_february_genitive);
            case Calendar.MARCH:
                return context.getString(R.string.month_march_genitive);
            case Calendar.APRIL:
                return context.getString(R.string.month_april_genitive);
            case Calendar.MAY:
                return context.getString(R.string.month_may_genitive);
            case Calendar.JUNE:
                return context.getString(R.string.month_june_genitive);
            case Calendar.JULY:
                return context.getString(R.string.month_july_genitive);
            case Calendar.AUGUST:
                return context.getString(R.string.month_august_genitive);
            case Calendar.SEPTEMBER:
                return context.getString(R.string.month_september_genitive);
            case Calendar.OCTOBER:
                return context.getString(R.string.month_october_genitive);
            case Calendar.NOVEMBER:
                return context.getString(R.string.month_november_genitive);
            case Calendar.DECEMBER:
                return context.getString(R.string.month_december_genitive);
        }
        return context.getString(R.string.month_january_genitive);
    }

    /**
     * Same indexing and January fallback as monthName, returning the short strings;
     * formatMonthYearShort is its caller in this class.
     */
    public static String monthNameShort(int monthIndex, Context context){
        switch (monthIndex) {
            case Calendar.JANUARY:
                return context.getString(R.string.month_january_short);
            case Calendar.FEBRUARY:
                return context.getString(R.string.month_february_short);
            case Calendar.MARCH:
                return context.getString(R.string.month_march_short);
            case Calendar.APRIL:
                return context.getString(R.string.month_april_short);
            case Calendar.MAY:
                return context.getString(R.string.month_may_short);
            case Calendar.JUNE:
                return context.getString(R.string.month_june_short);
            case Calendar.JULY:
                return context.getString(R.string.month_july_short);
            case Calendar.AUGUST:
                return context.getString(R.string.month_august_short);
            case Calendar.SEPTEMBER:
                return context.getString(R.string.month_september_short);
            case Calendar.OCTOBER:
                return context.getString(R.string.month_october_short);
            case Calendar.NOVEMBER:
                return context.getString(R.string.month_november_short);
            case Calendar.DECEMBER:
                return context.getString(R.string.month_december_short);
        }
        return context.getString(R.string.month_january_short);
    }

    public static String formatShortDate(Date date) {
        // The day and month are unpadded, so 5 March 2024 prints 5. 3. 2024 rather than
        // dateFormat's 05. 03. 2024.
        return date == null ? null : shortDateFormat.format(date);
    }

    public static String formatDayMonth(Context context, Long time) {
        // The millis are read in UTC before the day and the nominative month are taken, so
        // midnight UTC of 5 March prints as day 5 with the March text in any device zone.
        return time == null ? null : formatDayMonthName(context, new DateTime(time, DateTimeZone.UTC));
    }

    private static String formatDayMonthName(Context context, DateTime time) {
        if (time == null) return null;
        time.toDateTime(DateTimeZone.UTC);
        // The day prints unpadded through %s, and getMonthOfYear() from 1 to 12 is shifted to
        // monthName's 0-based index.
        return String.format("%1$s. %2$s", time.getDayOfMonth(), monthName(time.getMonthOfYear() - 1, context));
    }

    public static String formatDayMonthGenitive(Context context, Long time) {
        // Same UTC reading as formatDayMonth, but with the genitive month text.
        return time == null ? null : formatDayMonthGenitiveTime(context, new DateTime(time, DateTimeZone.UTC));
    }

    private static String formatDayMonthGenitiveTime(Context context, DateTime time) {
        if (time == null) return null;
        return String.format("%1$s. %2$s", time.getDayOfMonth(), monthNameGenitive(time.getMonthOfYear() - 1, context));
    }

    /**
     * Takes a DateTime directly, with no null check, and prints the day, nominative month and year
     * in that DateTime's own zone.
     */
    public static String formatDayMonthYearTime(Context context, DateTime time) {
        time.toDateTime(DateTimeZone.UTC);
        return String.format("%1$s. %2$s %3$s", time.getDayOfMonth(), monthName(time.getMonthOfYear() - 1, context), time.getYear());
    }

    public static String formatDayMonthYearGenitive(Context context, Long time) {
        // UTC millis become the day, the genitive month and the year, as in day 5, the genitive
        // March text, then 2024.
        return time == null ? null : formatDayMonthYearGenitiveTime(context, new DateTime(time, DateTimeZone.UTC));
    }

    private static String formatDayMonthYearGenitiveTime(Context context, DateTime time) {
        if (time == null) return null;
        return String.format("%1$s. %2$s %3$s", time.getDayOfMonth(), monthNameGenitive(time.getMonthOfYear() - 1, context), time.getYear());
    }

    public static Integer toDefaultZoneYearMonth(Integer yearMonth){
        if (yearMonth == null)
            return null;

        DateTime time = parseYearMonth(yearMonth);
        time.toDateTime(DateTimeZone.UTC);
        // Only the year survives: 202403 gives 2024 and the month is dropped.
        return time.getYear();
    }

    public static String monthNameOf(Context context, Integer time) {
        // A yyyyMM value maps to its month text, so 202403 gives index 2 and the March string.
        return time == null ? null : monthNameFromTime(context, parseYearMonth(time));
    }

    private static String monthNameFromTime(Context context, DateTime time) {
        time.toDateTime(DateTimeZone.UTC);
        return monthName(time.getMonthOfYear() - 1, context);
    }

    public static String formatMonthYear(Context context, Integer time) {
        if (time == null) return null;
        // Prints the month text and the year of a yyyyMM value, so 202311 gives the November text
        // followed by 2023.
        DateTime dateTime = parseYearMonth(time);
        dateTime.toDateTime(DateTimeZone.UTC);
        return formatMonthYearTime(context, dateTime);
    }

    public static String formatMonthYearLong(Context context, Long time) {
        if (time == null) return null;
        // The millis are read in UTC, so near a month boundary the month is the UTC month, not the
        // device-zone month.
        ReadableDateTime date = new DateTime(time, DateTimeZone.UTC);
        return String.format("%1$s %2$s", monthName(date.getMonthOfYear() - 1, context), date.getYear()) ;
    }

    private static String formatMonthYearTime(Context context, DateTime time) {
        return String.format("%1$s %2$s", monthName(time.getMonthOfYear() - 1, context), time.getYear());
    }

    public static String formatMonthYearShort(Context context, Long time) {
        if (time == null) return null;
        // Same as formatMonthYearLong, but with monthNameShort.
        ReadableDateTime date = new DateTime(time, DateTimeZone.UTC);
        return String.format("%1$s %2$s", monthNameShort(date.getMonthOfYear() - 1, context), date.getYear());
    }

    public static int[] millisToHoursMinutes(long millis) {
        int[] output = new int[4];
        // Hours are not wrapped at 24 and seconds are dropped, not rounded: 5,430,000 ms gives {1,
        // 30, 0, 0} and 90,000,000 gives {25, 0, 0, 0}. The L suffix keeps the multiplication in
        // long range, and elements 2 and 3 stay zero to match the shape of toHourMinute.
        output[0] = (int) (millis/3600000);//hours
        int temp = (int) (millis - output[0]*3600000L);
        output[1] = (int) (temp/60000L);//minutes
        output[2] = 0;
        output[3] = 0;
        return output;
    }

    public static String monthYearLabel(Date date, Context context){
        // Default-zone Calendar; Calendar.MONTH is 0-based, so it feeds monthName directly, giving
        // the month text and then the year.
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return monthName(cal.get(Calendar.MONTH), context) + " " + cal.get(Calendar.YEAR);
    }

    public static boolean isDateInPast(long due){
        // The UTC month of due is rolled to the first day of the next month, keeping due's time of
        // day, and compared with now: a due on 15 March counts as past only from 1 April at that
        // time of day.
        BaseDateTime time = new DateTime(due, DateTimeZone.UTC)
                .plusMonths(1)
                .withDayOfMonth(1);
        BaseDateTime today = DateTime.now();
        return time.getMillis() < today.getMillis();
    }

    /**
     * Splits milliseconds since midnight, as PoiSyncRepository stores opening times, into
     * {hour, minute, second, millisecond}: 30,600,000 gives {8, 30, 0, 0}.
     */
    public static int[] toHourMinute(int millisOfDay) {
        // Hours are not wrapped either, so inputs of 86,400,000 or more give hours of 24 and
        // above.
        return new int[] { millisOfDay / 3600000, millisOfDay / 60000 % 60, millisOfDay / 1000 % 60, millisOfDay % 1000 };
    }
}
