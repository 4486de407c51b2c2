/*
 * Pairs a date, kept as an Integer array, with the list of OpenHour intervals for that date; it
 * only stores the two values and prints them.
 */
package com.selnovo.dovera.mp.core.model;

import java.util.Arrays;
import java.util.List;

public class DayOpened {

    private Integer[] date;
    private List<OpenHour> opened;

    public Integer[] getDate() {
        return date;
    }

    public List<OpenHour> getOpened() {
        return opened;
    }

    public void setDate(Integer[] date) {
        this.date = date;
    }

    public void setOpened(List<OpenHour> opened) {
        this.opened = opened;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the array's elements, not its identity hash, and prints "null"
        // when no date was set.
        return "DayOpened{" + "date=" + Arrays.toString(date) + ", opened=" + opened + '}';
    }
}
