/*
 * Maintenance notice with text fields and a from/thru window kept as strings and parsed to Joda
 * DateTime on each read.
 */
package com.selnovo.dovera.mp.model;

import android.text.TextUtils;

import org.joda.time.format.DateTimeFormat;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormatter;

public class Maintenance {

    /**
     * Day/month/year then 24-hour time; parsing text in another shape throws
     * IllegalArgumentException.
     */
    private static DateTimeFormatter DATE_TIME_FORMATTER = DateTimeFormat.forPattern("dd/MM/YYYY HH:mm");

    private String DateFrom;
    private String DateThru;
    private String Title;
    private String MainText;
    private String FinishText;
    private String Delete;

    public DateTime getDateFrom() {
        return DATE_TIME_FORMATTER.parseDateTime(DateFrom);
    }

    public DateTime getDateThru() {
        return DATE_TIME_FORMATTER.parseDateTime(DateThru);
    }

    public String getTitle() {
        return Title;
    }

    public String getMainText() {
        return MainText;
    }

    public String getFinishText() {
        return FinishText;
    }

    public String getDelete() {
        return Delete;
    }

    /**
     * Checks emptiness before parsing, relying on && short-circuit; true only when from is
     * strictly earlier than thru, so equal times fail.
     */
    public boolean isValid() {
        return !TextUtils.isEmpty(DateFrom) &&
                !TextUtils.isEmpty(DateThru) &&
                !TextUtils.isEmpty(Title) &&
                getDateFrom().isBefore(getDateThru());
    }
}
