package com.selnovo.dovera.mp.model.healthcare;

/**
 * Java class for MOATypeOfHealthCare.
 * <p/>
 * <p>
 * The following schema fragment specifies the expected content contained within this class.
 * <p/>
 * <pre>
 * &lt;simpleType name="MOATypeOfHealthCare"&gt;
 *   &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *     &lt;enumeration value="InvoiceHealthCare"/&gt;
 *     &lt;enumeration value="TemporaryHealthCare"/&gt;
 *     &lt;enumeration value="PrescribingHealthCare"/&gt;
 *   &lt;/restriction&gt;
 * &lt;/simpleType&gt;
 * </pre>
 */
public enum MOATypeOfHealthCare {

    INVOICE_HEALTH_CARE("InvoiceHealthCare"),

    TEMPORARY_HEALTH_CARE("TemporaryHealthCare"),

    PRESCRIBING_HEALTH_CARE("PrescribingHealthCare");

    private final String mValue;

    MOATypeOfHealthCare(String v) {
        mValue = v;
    }

    public static MOATypeOfHealthCare fromValue(String v) {
        for (MOATypeOfHealthCare c: MOATypeOfHealthCare.values()) {
            if (c.value().equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    public String value() {
        return mValue;
    }
}
