/*
 * Wraps the data for a drug payment refund: bank accounts and health care items taken from wrapper
 * objects, notification contacts and a summary.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class MOADataForDrugPaymentRefundType {

    /**
     * The JSON keys differ from the field names, so the annotations must keep these exact strings.
     */
    @SerializedName("BankAccounts")
    private BankAccounts bankAccounts;
    @SerializedName("HealthCareForRefund")
    private HealthCareContainer healthCareContainer;
    private String notificationEmailAddress;
    private String notificationMobileNumber;
    private MOADrugPaymentRefundSummary Summary;

    public List<MOABankConnection> getBankAccounts() {
        // When the wrapper is absent, a new empty list is returned on each call, so adding to it
        // changes nothing here.
        return bankAccounts != null ? bankAccounts.moaBankConnection : new ArrayList<>();
    }

    public List<HealthCareContainerItem> getHealthCareItems() {
        return healthCareContainer != null ? healthCareContainer.getItems() : new ArrayList<>();
    }

    public String getNotificationEmailAddress() {
        return notificationEmailAddress;
    }

    public String getNotificationMobileNumber() {
        return notificationMobileNumber;
    }

    public MOADrugPaymentRefundSummary getSummary() {
        return Summary;
    }
}
