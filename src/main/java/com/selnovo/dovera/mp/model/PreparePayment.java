/*
 * Carries a list of payment items, a comfort-pay setup and the paymentOfRZ flag, each set through
 * a setter; the flag stays false unless setPaymentOfRZ(true) runs.
 */
package com.selnovo.dovera.mp.model;

import java.util.List;

public class PreparePayment {

    private MOAComfortPayType comfortPaySetup;
    /**
     * Stored as given, so later changes the caller makes to the list show through.
     */
    private List<MOAPaymentItemType> itemsForPayment;
    private boolean paymentOfRZ = false;

    public MOAComfortPayType getComfortPaySetup() {
        return comfortPaySetup;
    }

    public List<MOAPaymentItemType> getItemsForPayment() {
        return itemsForPayment;
    }

    public void setComfortPaySetup(final MOAComfortPayType comfortPaySetup) {
        this.comfortPaySetup = comfortPaySetup;
    }

    public void setItemsForPayment(final List<MOAPaymentItemType> itemsForPayment) {
        this.itemsForPayment = itemsForPayment;
    }

    public void setPaymentOfRZ(final boolean paymentOfRZ) {
        this.paymentOfRZ = paymentOfRZ;
    }
}
