/*
 * Holds a list of DayOpened entries, each pairing a date with its open intervals; the list is null
 * until setOpeningHours is called.
 */
package com.selnovo.dovera.mp.core.model;

import java.util.List;

public class CallOpeningHours {

    /**
     * Stored as given, without a copy, so later changes to the caller's list show through here.
     */
    private List<DayOpened> openingHours;

    public List<DayOpened> getOpeningHours() {
        return openingHours;
    }

    public void setOpeningHours(List<DayOpened> openingHours) {
        this.openingHours = openingHours;
    }

    @Override
    public String toString() {
        return "CallOpeningHours{" +
                "openingHours=" + openingHours +
                '}';
    }
}
