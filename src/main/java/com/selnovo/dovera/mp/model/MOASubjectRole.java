/*
 * Two subject roles with the strings "Insuree" and "Payer".
 */
package com.selnovo.dovera.mp.model;

public enum MOASubjectRole {

    INSUREE("Insuree"),
    PAYER("Payer");

    private final String value;

    MOASubjectRole(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact match only: "Insuree" returns INSUREE, but "INSUREE" or null throws
     * IllegalArgumentException.
     */
    public static MOASubjectRole fromValue(String v) {
        for (MOASubjectRole c: MOASubjectRole.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
