/*
 * Serializable error entry with a code, a severity and a text, each set and read without checks.
 */
package com.selnovo.dovera.mp.core.data;

import java.io.Serializable;

public class MOAErrorType implements Serializable {

    protected String code;
    /**
     * Boxed, so a missing severity is null, and unboxing it without a check throws
     * NullPointerException.
     */
    protected Integer severity;
    protected String text;

    public String getCode() {
        return code;
    }

    public Integer getSeverity() {
        return severity;
    }

    public String getText() {
        return text;
    }

    public void setCode(String value) {
        this.code = value;
    }

    public void setSeverity(Integer value) {
        this.severity = value;
    }

    public void setText(String value) {
        this.text = value;
    }

}
