/*
 * Mutable settings bean: allowed payment type strings, a BigDecimal maximum amount, a maximum
 * attempt count and a validFor number, with plain accessors.
 */
package com.selnovo.dovera.mp.model;

import java.math.BigDecimal;

public class MOAComfortPayType {

    /**
     * The array is kept and returned by reference; null until set.
     */
    private String[] allowedPaymentTypes;
    private BigDecimal maxAmount;
    /**
     * Both int fields read 0 when never set, unlike maxAmount, which reads null.
     */
    private int maxAttemptCounts;
    private int validFor;

    public String[] getAllowedPaymentTypes() {
        return allowedPaymentTypes;
    }

    public BigDecimal getMaxAmount() {
        return maxAmount;
    }

    public int getMaxAttemptCounts() {
        return maxAttemptCounts;
    }

    public int getValidFor() {
        return validFor;
    }

    public void setAllowedPaymentTypes(String[] allowedPaymentTypes) {
        this.allowedPaymentTypes = allowedPaymentTypes;
    }

    public void setMaxAmount(BigDecimal maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMaxAttemptCounts(int maxAttemptCounts) {
        this.maxAttemptCounts = maxAttemptCounts;
    }

    public void setValidFor(int validFor) {
        this.validFor = validFor;
    }
}
