/*
 * Mutable holder pairing a list of InsuranceInstallmentData items with an optional MOAErrorType
 * and a comfort pay flag, all with plain getters and setters.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.MOAErrorType;

import java.util.List;

public class MOAInsurancePremiumContainerType {

    /**
     * A Boolean wrapper, so null means unset and differs from false; the list and error are
     * likewise null until set.
     */
    private Boolean activeComfortPay;

    private MOAErrorType error;

    private List<InsuranceInstallmentData> items;

    public Boolean getActiveComfortPay() {
        return activeComfortPay;
    }

    public MOAErrorType getError() {
        return error;
    }

    public List<InsuranceInstallmentData> getItems() {
        return items;
    }

    public void setActiveComfortPay(Boolean activeComfortPay) {
        this.activeComfortPay = activeComfortPay;
    }

    public void setError(MOAErrorType error) {
        this.error = error;
    }

    public void setItems(List<InsuranceInstallmentData> items) {
        this.items = items;
    }

}
