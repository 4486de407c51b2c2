/*
 * Holds one item's amounts, description, flags and two timestamps as boxed values that stay null
 * until set. It has no logic, so any link between the amounts is up to callers.
 */
package com.selnovo.dovera.mp.core.model;

import java.math.BigDecimal;

public class ItemDetail {
    /**
     * BigDecimal fields keep exact decimal amounts; the class never computes them, so callers must
     * set each amount themselves.
     */
    private BigDecimal amountDifferential;
    private String description;
    /**
     * Boolean wrappers have three states; an unset flag is null, not false, so unboxing it into a
     * boolean would throw NullPointerException.
     */
    private Boolean hasItemsForRemittance;
    private Boolean incompletePayment;
    private BigDecimal paymentAmount;
    //Paid by Timestamp
    private Long paymentDate;

    private BigDecimal premiumAmount;
    //Due date Timestamp
    private Long premiumDate;

    public BigDecimal getAmountDifferential() {
        return amountDifferential;
    }

    public String getDescription() {
        return description;
    }

    public Boolean getHasItemsForRemittance() {
        return hasItemsForRemittance;
    }

    public Boolean getIncompletePayment() {
        return incompletePayment;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }

    public Long getPaymentDate() {
        return paymentDate;
    }

    public BigDecimal getPremiumAmount() {
        return premiumAmount;
    }

    public Long getPremiumDate() {
        return premiumDate;
    }

    public void setAmountDifferential(BigDecimal amountDifferential) {
        this.amountDifferential = amountDifferential;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setHasItemsForRemittance(Boolean hasItemsForRemittance) {
        this.hasItemsForRemittance = hasItemsForRemittance;
    }

    public void setIncompletePayment(Boolean incompletePayment) {
        this.incompletePayment = incompletePayment;
    }

    public void setPaymentAmount(BigDecimal paymentAmount) {
        this.paymentAmount = paymentAmount;
    }

    public void setPaymentDate(Long paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPremiumAmount(BigDecimal premiumAmount) {
        this.premiumAmount = premiumAmount;
    }

    public void setPremiumDate(Long premiumDate) {
        this.premiumDate = premiumDate;
    }
}
