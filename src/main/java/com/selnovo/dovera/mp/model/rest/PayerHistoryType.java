/*
 * Maps each payer history kind to the string that stands for it. fromValue compares that string
 * exactly against every constant and throws IllegalArgumentException, carrying the input, when
 * none match.
 */
package com.selnovo.dovera.mp.model.rest;

public enum PayerHistoryType {
    PAYERS("Payers"),
    ACCOUNT_BALANCE("AccountBalance"),
    PAYMENT_SCHEDULE("PaymentSchedule"),
    /**
     * The stored string differs from the constant name, so lookups must pass this string rather
     * than the name.
     */
    ANNUAL_SETTLEMENT("NormeNia"),
    PAYER_INFO("PayerInfo"),
    ITEM_FOR_SETTLEMENT("ItemForSettlement");

    private final String value;

    PayerHistoryType(String value) {
        this.value = value;
    }

    public static PayerHistoryType fromValue(String value) {
        for (PayerHistoryType payerHistoryType : values()) {
            if (payerHistoryType.value.equals(value)) {
                return payerHistoryType;
            }
        }
        throw new IllegalArgumentException(value);
    }

    public String value() {
        return value;
    }
}
