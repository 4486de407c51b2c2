/*
 * Builds today's opening hours text for a POI. The weekday comes from the device calendar, and
 * hoursOf picks each department's intervals for that day. TimeFormatter prints each interval as
 * hours and minutes, and departments are separated by line breaks.
 */
package formatting;

import com.selnovo.dovera.mp.DoveraApplication;
import com.selnovo.dovera.mp.R;
import com.selnovo.dovera.mp.core.model.OpenHour;
import com.selnovo.dovera.mp.model.OpeningHours;
import com.selnovo.dovera.mp.model.Poi;

import java.util.Calendar;

import common.TimeFormatter;

/**
 * Today's opening hours of a POI for the watch's detail screen: the intervals of every department
 * for the current day, one "08:00 - 12:00" a line, or the "closed" text when there are none.
 */
public final class OpeningHoursFormatter {
    private OpeningHoursFormatter() {
    }

    public static String formatOpeningHours(Poi poi) {
        StringBuilder text = new StringBuilder();
        if (poi != null && poi.getDepartments() != null) {
            // Calendar.getInstance uses the device's default time zone, so "today" follows the
            // device clock.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
            for (OpeningHours department : poi.getDepartments()) {
                // Null departments and days without intervals add nothing to the text.
                OpenHour[] hours = department == null ? null : hoursOf(department, day);
                if (hours != null && hours.length > 0) {
                    if (text.length() > 0) {
                        text.append('\n');
                    }
                    // Two fields means hours and minutes, so a time of {8, 0} prints as "08:00".
                    text.append(TimeFormatter.format(hours, 2));
                }
            }
        }
        // A null POI, a missing department list, or no hours today all fall back to the closed
        // text.
        return text.length() > 0 ? text.toString() : DoveraApplication.getContext().getString(R.string.poi_closed);
    }

    private static OpenHour[] hoursOf(OpeningHours openingHours, int calendarDay) {
        switch (calendarDay) {
            case Calendar.MONDAY: return openingHours.getMonday();
            case Calendar.TUESDAY: return openingHours.getTuesday();
            case Calendar.WEDNESDAY: return openingHours.getWednesday();
            case Calendar.THURSDAY: return openingHours.getThursday();
            case Calendar.FRIDAY: return openingHours.getFriday();
            case Calendar.SATURDAY: return openingHours.getSaturday();
            // Only SUNDAY reaches here, because DAY_OF_WEEK runs from 1 to 7 and the other six
            // days have their own cases.
            default: return openingHours.getSunday();
        }
    }
}
