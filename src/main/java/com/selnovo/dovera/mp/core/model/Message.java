/*
 * Represents one message with id, subject, body, creation date, a type and read and deleted flags.
 * getDateString turns the creation date into a relative label for recent messages and a fixed date
 * format for older ones. compareTo orders messages by creation time, oldest first.
 */
package com.selnovo.dovera.mp.core.model;

import android.content.Context;
import android.text.format.DateFormat;

import java.util.Date;

import app.util.DateUtil;

import com.selnovo.dovera.mp.R;

public class Message implements Comparable<Message> {
    public enum Type {
        N,
        M,
        B,
        UNKNOWN
    }

    public enum MessageAction {
        READ("read"),
        DELETE("delete");

        private String value;

        MessageAction(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Age in days up to which getDateString shows a relative label; anything older shows the full
     * date.
     */
    private static final int SHOW_X_DAY_BACK_TO_COUNT = 5;

    private String messageId;
    private String body;
    private String subject;
    private Date created;

    private Type notificationType;

    private boolean isDeleted = false;
    /**
     * Boxed, so setIsRead can store null even though it starts as false.
     */
    private Boolean isRead = false;


    public Date getCreated() {
        return created;
    }


    /**
     * dayCount below zero, such as a creation date in the future, is clamped to 0 and shown as
     * today. Counts 0, 1 and 2 map to fixed strings, 3 to 5 use the days_ago pattern filled with
     * the count (4 gives that pattern with 4), and 6 or more print as "dd. MM. yyyy". A null
     * creation date returns an empty string.
     */
    public String getDateString(Context c) {
        if (created != null) {
            int dayCount = DateUtil.daysBetween(created.getTime());

            if (dayCount < 0) {
                dayCount = 0;
            }

            if (dayCount > SHOW_X_DAY_BACK_TO_COUNT) {

                return DateFormat.format("dd. MM. yyyy", created).toString();

            } else {
                switch (dayCount) {
                    case 0:
                        return c.getString(R.string.today);
                    case 1:
                        return c.getString(R.string.yesterday);
                    case 2:
                        return c.getString(R.string.day_before_yesterday);
                    default:
                        return String.format(c.getString(R.string.days_ago), dayCount);
                }
            }
        }

        return "";
    }

    public String getId() {
        return messageId;
    }


    public String getSubject() {
        return subject;
    }

    public String getText() {
        return body;
    }

    public Type getType() {
        // Callers never get null here: an unset type reads as UNKNOWN.
        return notificationType == null ? Type.UNKNOWN : notificationType;
    }

    public boolean isDeleted() {
        return isDeleted;
    }

    public Boolean isRead() {
        return isRead;
    }

    public void setCreated(Date created) {
        this.created = created;
    }

    public void setDeleted(boolean deleted) {
        isDeleted = deleted;
    }

    public void setId(String id) {
        this.messageId = id;
    }

    public void setIsRead(Boolean read) {
        isRead = read;
    }

    public void setSubject(String title) {
        this.subject = title;
    }

    public void setText(String text) {
        this.body = text;
    }

    public void setType(Type type) {
        this.notificationType = type;
    }

    @Override
    public int compareTo(Message another) {
        long valueOfOther = another.getCreated().getTime();
        return Long.compare(this.created.getTime(), valueOfOther);
    }
}
