/*
 * Describes one opening interval by two int arrays whose first two slots are read as hour and
 * minute. isInTimeInterval applies those clock times to the date of a given moment and tests
 * whether the moment falls strictly between them.
 */
package com.selnovo.dovera.mp.core.model;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public class OpenHour {
    private int[] from = new int[4];
    private int[] to = new int[4];

    public int[] getFrom() {
        return from;
    }

    public int[] getTo() {
        return to;
    }

    /**
     * Both bounds keep the seconds and milliseconds of dt, and the comparison is strict, so with
     * from {8, 0} and to {16, 30} a time of 12:15 is inside, but any moment within the 8:00 or
     * 16:30 minute is outside. Only indices 0 and 1 are read.
     */
    public boolean isInTimeInterval(DateTime dt) {
        BaseDateTime fromActual = new DateTime(dt.getMillis()).withHourOfDay(from[0]).withMinuteOfHour(from[1]);
        BaseDateTime toActual = new DateTime(dt.getMillis()).withHourOfDay(to[0]).withMinuteOfHour(to[1]);

        return dt.isAfter(fromActual.getMillis()) && dt.isBefore(toActual.getMillis());

    }

    public void setFrom(int[] from) {
        this.from = from;
    }

    public void setTo(int[] to) {
        this.to = to;
    }

    @Override
    public String toString() {
        return "OpenHour{" +
                "from=" + Arrays.toString(from) +
                ", to=" + Arrays.toString(to) +
                '}';
    }
}
