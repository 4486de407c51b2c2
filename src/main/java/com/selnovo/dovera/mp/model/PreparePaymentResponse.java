/*
 * Holds the server's answer to preparing a payment: a correctness flag, a payment URL, a warning
 * object, the items to settle and whether comfort pay was prepared. Both flags are boxed Booleans,
 * so callers see null, not false, while a value is unset.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.MOAWarningType;

@SuppressWarnings("WeakerAccess")
public class PreparePaymentResponse extends BaseResponse {
    private Boolean comfortPayPrepared;
    private MOAWarningType exception;
    private Boolean isCorrect;
    private MOAInsurancePremiumContainerType itemsForSettlement;
    private String urlForPayment;

    public MOAWarningType getException() {
        return exception;
    }

    public MOAInsurancePremiumContainerType getItemsForSettlement() {
        return itemsForSettlement;
    }

    public String getUrlForPayment() {
        return urlForPayment;
    }

    public Boolean isComfortPayPrepared() {
        return comfortPayPrepared;
    }

    /**
     * Returns the boxed value, so unboxing it in a condition throws NullPointerException while it
     * is null; the setter for this field is setCorrect.
     */
    public Boolean isIsCorrect() {
        return isCorrect;
    }

    public void setComfortPayPrepared(Boolean comfortPayPrepared) {
        this.comfortPayPrepared = comfortPayPrepared;
    }

    public void setCorrect(Boolean correct) {
        isCorrect = correct;
    }

    public void setException(MOAWarningType exception) {
        this.exception = exception;
    }

    public void setItemsForSettlement(MOAInsurancePremiumContainerType itemsForSettlement) {
        this.itemsForSettlement = itemsForSettlement;
    }

    public void setUrlForPayment(String urlForPayment) {
        this.urlForPayment = urlForPayment;
    }

    @Override
    public String toString() {
        // Lists all five fields and prints null for any that are unset.
        return "PreparePaymentResponse{" +
                "isCorrect=" + isCorrect +
                ", urlForPayment='" + urlForPayment + '\'' +
                ", exception=" + exception +
                ", itemsForSettlement=" + itemsForSettlement +
                ", comfortPayPrepared=" + comfortPayPrepared +
                '}';
    }
}
