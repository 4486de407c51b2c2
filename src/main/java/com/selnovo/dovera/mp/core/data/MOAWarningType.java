/*
 * Warning with a text, a type and a validity range given as boxed timestamps. Values are stored as
 * given, with no check that the start comes before the end.
 */
package com.selnovo.dovera.mp.core.data;

public class MOAWarningType {

    protected String text;
    protected String type;
    /**
     * Boxed, so either bound may be null.
     */
    protected Long validFrom;
    protected Long validThru;

    public String getText() {
        return text;
    }

    public String getType() {
        return type;
    }

    public Long getValidFrom() {
        return validFrom;
    }

    public Long getValidThru() {
        return validThru;
    }

    public void setText(String value) {
        this.text = value;
    }

    public void setType(String value) {
        this.type = value;
    }

    public void setValidFrom(Long value) {
        this.validFrom = value;
    }

    public void setValidThru(Long value) {
        this.validThru = value;
    }

}
