/*
 * Payment forms, each paired with the exact string used for it in exchanged data.
 */
package com.selnovo.dovera.mp.core.data;

public enum MOAPaymentForm {

    CASH("Cash"),
    BANK_TRANSFER("BankTransfer"),
    CARD_PAY("CardPay"),
    COMFORT_PAY("ComfortPay"),
    POST_REMITTANCE("PostRemittance"),
    PROVIDER_REMITTANCE("ProviderRemittance");
    private final String value;

    MOAPaymentForm(String v) {
        value = v;
    }

    /**
     * Scans all constants for a case-sensitive match, so "CardPay" gives CARD_PAY, while
     * "CARD_PAY" or null throws IllegalArgumentException.
     */
    public static MOAPaymentForm fromValue(String v) {
        for (MOAPaymentForm c: MOAPaymentForm.values()) {
            if (c.value.equals(v)) {
                return c;
            }
        }
        throw new IllegalArgumentException(v);
    }

    public String value() {
        return value;
    }
}
