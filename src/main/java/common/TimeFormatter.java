package common;

import com.selnovo.dovera.mp.core.model.OpenHour;

import java.util.Locale;

/**
 * Opening intervals as text, one "from - to" per line, each time printed with its first
 * {@code fields} entries (hours, minutes ...) as two digits joined by ':'.
 */
public final class TimeFormatter {
    private TimeFormatter() {
    }

    public static String format(OpenHour[] hours, int fields) {
        StringBuilder text = new StringBuilder();
        for (OpenHour hour : hours) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(formatTime(hour.getFrom(), fields)).append(" - ").append(formatTime(hour.getTo(), fields));
        }
        return text.toString();
    }

    private static String formatTime(int[] time, int fields) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields; i++) {
            if (i > 0) {
                text.append(':');
            }
            text.append(String.format(Locale.US, "%02d", time[i]));
        }
        return text.toString();
    }
}
