/*
 * Holds one attribute-and-value pair of extra information as two strings. The constant gives one
 * attribute name that such a pair can carry.
 */
package com.selnovo.dovera.mp.core.data;

public class MOAAdditionalinfo {
    public static final String ENABLE_REQUEST_TO_PAYMENT_SCHEDULE = "EnableRequestToPaymentSchedule";

    private String atribute;
    private String value;

    public String getAtribute() {

        return atribute;

    }

    public String getValue() {

        return value;

    }

    public void setAtribute(String aAtribute) {

        atribute = aAtribute;

    }

    public void setValue(String aValue) {

        value = aValue;

    }

}
