package com.selnovo.dovera.mp.core.model;

import java.util.Arrays;

import org.joda.time.DateTime;
import org.joda.time.base.BaseDateTime;

public class OpenHour {
    /**
     * Both arrays default to four zeros; only the first two entries are read below.
     */
    private int[] from = new int[4];
    private int[] to = new int[4];

    public int[] getFrom() {
        return from;
    }

    public int[] getTo() {
        return to;
    }

    public boolean isInTimeInterval(DateTime dt) {
        // A from or to array shorter than two entries throws ArrayIndexOutOfBoundsException here.
        BaseDateTime fromActual = new DateTime(dt.d()).V(from[0]).X(from[1]);
        BaseDateTime toActual = new DateTime(dt.d()).V(to[0]).X(to[1]);

        return dt.j(fromActual.d()) && dt.l(toActual.d());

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
