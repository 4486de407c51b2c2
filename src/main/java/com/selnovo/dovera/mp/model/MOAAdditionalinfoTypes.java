/*
 * Two info keys mapped to the strings "ExecutorName" and "ExecutorIBAN".
 */
package com.selnovo.dovera.mp.model;

public enum MOAAdditionalinfoTypes {
    EXECUTOR_NAME("ExecutorName"),
    EXECUTOR_IBAN("ExecutorIBAN");

    private final String value;

    MOAAdditionalinfoTypes(String v) {
        value = v;
    }

    public String value() {
        return value;
    }

    /**
     * Exact, case-sensitive scan: "ExecutorIBAN" gives EXECUTOR_IBAN, while "executoriban" or null
     * throws IllegalArgumentException.
     */
    public static MOAAdditionalinfoTypes fromValue(String v) {
        for (MOAAdditionalinfoTypes c : MOAAdditionalinfoTypes.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

}
