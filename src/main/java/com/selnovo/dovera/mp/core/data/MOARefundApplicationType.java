/*
 * Refund application record read from JSON: status, application id, bank account, refund date,
 * name, period bounds, refunded amount, refunded health care items and subject id. Each field is
 * bound to a capitalized JSON key by its annotation.
 */
package com.selnovo.dovera.mp.core.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.annotations.SerializedName;

import org.joda.time.DateTime;

public class MOARefundApplicationType {

    @SerializedName("ApplicationStatus")
    private RefundApplicationStatus applicationStatus;
    /**
     * The key and the field keep this exact spelling, so changing the annotation string would stop
     * the value from being read.
     */
    @SerializedName("AppllicationID")
    private String appllicationID;
    @SerializedName("BankAccount")
    private MOABankConnection bankAccount;
    @SerializedName("DateOfRefund")
    private DateTime dateOfRefund;
    @SerializedName("Name")
    private String name;
    /**
     * The period bounds are kept as raw strings and are not parsed or compared here.
     */
    @SerializedName("PeriodFrom")
    private String periodFrom;
    @SerializedName("PeriodThru")
    private String periodThru;
    @SerializedName("Refunded")
    private BigDecimal refunded;
    /**
     * Stored as the wrapper type, which getRefundedHealthCare unwraps into its item list.
     */
    @SerializedName("RefundedHealthCare")
    private ArrayOfMOAHealthCareContainerItemType refundedHealthCare;
    @SerializedName("SubjectID")
    private String subjectID;

    /**
     * Status and subject id have no setters in this class, unlike most other fields.
     */
    public RefundApplicationStatus getApplicationStatus() {
        return applicationStatus;
    }

    public String getAppllicationID() {
        return appllicationID;
    }

    public MOABankConnection getBankAccount() {
        return bankAccount;
    }

    public DateTime getDateOfRefund() {
        return dateOfRefund;
    }

    public String getName() {
        return name;
    }

    public String getPeriodFrom() {
        return periodFrom;
    }

    public String getPeriodThru() {
        return periodThru;
    }

    public BigDecimal getRefunded() {
        return refunded;
    }

    public List<HealthCareContainerItem> getRefundedHealthCare() {
        // When the wrapper is null, a new empty list is returned on each call, so additions to it
        // are lost.
        return refundedHealthCare != null ? refundedHealthCare.getHealthCareContainerItems() : new ArrayList<>();
    }

    public String getSubjectID() {
        return subjectID;
    }

    public void setAppllicationID(String appllicationID) {
        this.appllicationID = appllicationID;
    }

    public void setBankAccount(MOABankConnection bankAccount) {
        this.bankAccount = bankAccount;
    }

    public void setDateOfRefund(DateTime dateOfRefund) {
        this.dateOfRefund = dateOfRefund;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPeriodFrom(String periodFrom) {
        this.periodFrom = periodFrom;
    }

    public void setPeriodThru(String periodThru) {
        this.periodThru = periodThru;
    }

    public void setRefunded(BigDecimal refunded) {
        this.refunded = refunded;
    }

    public void setRefundedHealthCare(ArrayOfMOAHealthCareContainerItemType refundedHealthCare) {
        this.refundedHealthCare = refundedHealthCare;
    }

}
