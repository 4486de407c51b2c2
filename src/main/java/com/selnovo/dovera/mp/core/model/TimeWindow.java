package com.selnovo.dovera.mp.core.model;

/**
 * Time window is an abstraction used to specify start and end of a time interval. Both ends, start
 * and end, are inclusive. Start must be smaller than the end. Time window can be also created from
 * period ending now (see {@link #last(long)} method).
 */
public final class TimeWindow {
    /**
     * Both fields are mutable through moveBy, so equals and hashCode change as the window moves.
     */
    private long mFrom;
    private long mThru;

    /**
     * Initializes time window with specific start and end time. Start must be small than the end!
     *
     * @param from Start time in milliseconds, inclusive. Must be small than {@code thru} parameter.
     * @param thru End time in milliseconds, inclusive.
     */
    private TimeWindow(long from, long thru) {
        mFrom = from;
        mThru = thru;
    }

    /**
     * Initializes time window with specific start and end time. Start must be small than the end!
     *
     * @param from Start time in milliseconds, inclusive. Must be small than {@code thru} parameter.
     * @param thru End time in milliseconds, inclusive.
     */
    public static TimeWindow fromTo(long from, long thru) {
        return new TimeWindow(from, thru);
    }

    /**
     * Initializes time window such that end is now and time period starts {@code period} before.
     *
     * @param period Length of the time window end before {@code now}. Must be a positive number!
     * @return New instance of time window.
     */
    public static TimeWindow last(long period) {
        // Zero would make the start one millisecond after the end.
        if (period <= 0) {
            throw new IllegalArgumentException("Time frame must be positive number");
        }
        long now = System.currentTimeMillis();
        // Adding 1 keeps the inclusive window exactly period long: now 1000, period 100 gives 901
        // to 1000, which is 100 milliseconds.
        return fromTo(now - period + 1, now);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match; the class is final, so no subclass can break symmetry.
        if (getClass() != obj.getClass()) {
            return false;
        }
        TimeWindow other = (TimeWindow) obj;
        if (mFrom != other.mFrom) {
            return false;
        }
        if (mThru != other.mThru) {
            return false;
        }
        return true;
    }

    public long getFrom() {
        return mFrom;
    }

    /**
     * @return the thru
     */
    public long getThru() {
        return mThru;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Each long is folded to an int by XOR of its upper and lower 32 bits, matching the fields
        // compared in equals.
        result = prime * result + (int) (mFrom ^ (mFrom >>> 32));
        result = prime * result + (int) (mThru ^ (mThru >>> 32));
        return result;
    }

    /**
     * Moves the start by the specified offset and ends the window just before the previous start.
     *
     * @param delta Offset to be moved by, can be also negative.
     */
    public void moveBy(long delta) {
        // The old start must be read before mFrom is updated. Window 901 to 1000 with delta -100
        // becomes 801 to 900, the block just before it.
        long before = mFrom;
        mThru = before - 1;
        mFrom = mFrom + delta;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // Printed as (from-thru) in raw milliseconds.
        sb.append("(").append(mFrom).append("-").append(mThru).append(")");
        return sb.toString();
    }
}
