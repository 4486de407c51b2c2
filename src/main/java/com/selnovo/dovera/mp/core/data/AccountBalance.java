/*
 * Each amount field starts as null, because it has no initializer. The add methods call
 * BigDecimal.add on the current value, so the matching setter must run first. Otherwise, or when
 * the amount passed in is null, a NullPointerException is thrown.
 */
package com.selnovo.dovera.mp.core.data;

import java.math.BigDecimal;

/**
 * Account balance of one payer; the add methods sum balances into a total.
 */
public class AccountBalance {

    private BigDecimal amountTotal;
    private BigDecimal amountOtherAssets;
    private BigDecimal amountOverdue;
    private BigDecimal amountDueDate;
    private BigDecimal amountUnchargedPayments;

    public BigDecimal getAmountTotal() {
        return amountTotal;
    }

    public BigDecimal getAmountOtherAssets() {
        return amountOtherAssets;
    }

    public BigDecimal getAmountOverdue() {
        return amountOverdue;
    }

    public BigDecimal getAmountDueDate() {
        return amountDueDate;
    }

    public BigDecimal getAmountUnchargedPayments() {
        return amountUnchargedPayments;
    }

    public void setAmountTotal(BigDecimal amountTotal) {
        this.amountTotal = amountTotal;
    }

    public void setAmountOtherAssets(BigDecimal amountOtherAssets) {
        this.amountOtherAssets = amountOtherAssets;
    }

    public void setAmountOverdue(BigDecimal amountOverdue) {
        this.amountOverdue = amountOverdue;
    }

    public void setAmountDueDate(BigDecimal amountDueDate) {
        this.amountDueDate = amountDueDate;
    }

    public void setAmountUnchargedPayments(BigDecimal amountUnchargedPayments) {
        this.amountUnchargedPayments = amountUnchargedPayments;
    }

    /**
     * BigDecimal is immutable, so the sum is assigned back to the field. For example, amountTotal
     * 10.50 plus addTotal(2.25) gives 12.75.
     */
    public void addTotal(BigDecimal amount) {
        amountTotal = amountTotal.add(amount);
    }

    public void addOtherAssets(BigDecimal amount) {
        amountOtherAssets = amountOtherAssets.add(amount);
    }

    public void addOverdue(BigDecimal amount) {
        amountOverdue = amountOverdue.add(amount);
    }

    public void addDueDate(BigDecimal amount) {
        amountDueDate = amountDueDate.add(amount);
    }

    public void addUnchargedPayments(BigDecimal amount) {
        amountUnchargedPayments = amountUnchargedPayments.add(amount);
    }
}
