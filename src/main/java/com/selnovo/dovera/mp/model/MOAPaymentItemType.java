package com.selnovo.dovera.mp.model;

import java.math.BigDecimal;

/**
 * One item to pay in a PreparePayment request: the item's id and the amount paid for it.
 */
public class MOAPaymentItemType {

    private int id;
    private BigDecimal paymentAmount;

    public MOAPaymentItemType(int id, BigDecimal amount) {
        this.id = id;
        this.paymentAmount = amount;
    }

    public int getId() {
        return id;
    }

    public BigDecimal getPaymentAmount() {
        return paymentAmount;
    }
}
