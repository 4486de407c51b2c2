/*
 * Extends BaseResponse to gather a payer's insurance categories, balances and their history,
 * payments, premiums, annual settlements, warnings and debtor status. All state lives in plain
 * fields that callers read through getters; most fields also have setters, while advancePremium
 * and activeComfortPay have only getters. Wrapper-typed flags stay null when not provided, and the
 * debtor flag can be read either as a nullable Boolean or as a primitive.
 */
package com.selnovo.dovera.mp.model;

import com.selnovo.dovera.mp.core.data.AccountBalance;
import com.selnovo.dovera.mp.core.data.AdvancePremium;
import com.selnovo.dovera.mp.core.data.ArrayOfMOAWarningType;
import com.selnovo.dovera.mp.core.data.BaseResponse;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.MOAAccountBalanceHistory;
import com.selnovo.dovera.mp.core.data.MOANormeNiaType;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;
import com.selnovo.dovera.mp.core.data.MOAPaymentDetailType;
import com.selnovo.dovera.mp.core.data.MOAWarningType;

import java.util.List;

public final class GetPayerItemsResponse extends BaseResponse {

    /**
     * Primitive, so it reads 0 when never set.
     */
    private int insureeID;

    private List<MOAInsuranceCategoryType> insuranceCategories;

    private List<AccountBalance> accountBalance;

    private List<MOAAccountBalanceHistory> accountBalanceHistory;

    private List<MOAPaymentDetailType> payments;

    private List<InsuranceInstallmentData> insurancePremiums;

    /**
     * Warnings come in two forms, this ArrayOfMOAWarningType wrapper and the plain warnings list;
     * the class keeps them independent and never copies one into the other.
     */
    private ArrayOfMOAWarningType warningType;

    private List<MOANormeNiaType> annualSettlements;

    private String debtorDescription;

    private String financialDiscipline;

    /**
     * Boolean wrappers here may be null, which is distinct from false; read them with that in
     * mind.
     */
    private Boolean hasPaymentSchedule;

    private Boolean isDebtor;

    private AdvancePremium advancePremium;

    private Boolean activeComfortPay;

    /**
     * itemsForSettlement and latestPayment share the element type of insurancePremiums but are
     * held as separate lists.
     */
    private List<InsuranceInstallmentData>  itemsForSettlement;

    private List<InsuranceInstallmentData>  latestPayment;

    private List<MOAWarningType> warnings;

    public List<AccountBalance> getAccountBalance() {
        return accountBalance;
    }

    public List<MOAAccountBalanceHistory> getAccountBalanceHistory() {
        return accountBalanceHistory;
    }

    public AdvancePremium getAdvancePremium() {
        return advancePremium;
    }

    /**
     * No setter exists, so this stays null unless it is set by reflection, for example during
     * deserialization.
     */
    public Boolean getActiveComfortPay() { return activeComfortPay; }

    public List<MOANormeNiaType> getAnnualSettlements() {
        return annualSettlements;
    }

    /**
     * Returns the raw field, null included; prefer this when the flag may be missing.
     */
    public Boolean getDebtor() { return isDebtor; }

    public String getDebtorDescription() {
        return debtorDescription;
    }

    public String getFinancialDiscipline() { return financialDiscipline; }

    public Boolean getHasPaymentSchedule() { return hasPaymentSchedule; }

    public List<MOAInsuranceCategoryType> getInsuranceCategories() {
        return insuranceCategories;
    }

    public List<InsuranceInstallmentData> getInsurancePremiums() {
        return insurancePremiums;
    }

    public int getInsureeID() {
        return insureeID;
    }

    public List<InsuranceInstallmentData> getItemsForSettlement() {
        return itemsForSettlement;
    }

    public List<InsuranceInstallmentData> getLatestPayment() {
        return latestPayment;
    }

    public List<MOAPaymentDetailType> getPayments() {
        return payments;
    }

    public ArrayOfMOAWarningType getWarningType() {
        return warningType;
    }

    public List<MOAWarningType> getWarnings() {
        return warnings;
    }

    /**
     * Auto-unboxes the field, so it throws NullPointerException if the flag was never set or was
     * set to null; getDebtor avoids that.
     */
    public boolean isDebtor() { return isDebtor; }

    public void setAccountBalance(List<AccountBalance> accountBalance) {
        this.accountBalance = accountBalance;
    }

    public void setAccountBalanceHistory(List<MOAAccountBalanceHistory> accountBalanceHistory) {
        this.accountBalanceHistory = accountBalanceHistory;
    }

    public void setAnnualSettlements(List<MOANormeNiaType> annualSettlements) {
        this.annualSettlements = annualSettlements;
    }

    /**
     * Overloaded with setDebtor(Boolean) below: a primitive argument binds here and is boxed on
     * store, while a Boolean argument, including a literal null, binds to the other.
     */
    public void setDebtor(boolean debtor) { isDebtor = debtor; }

    public void setDebtorDescription(String debtorDescription) {
        this.debtorDescription = debtorDescription;
    }

    public void setFinancialDiscipline(String financialDiscipline) {
        this.financialDiscipline = financialDiscipline;
    }

    public void setHasPaymentSchedule(Boolean hasPaymentSchedule) { this.hasPaymentSchedule = hasPaymentSchedule; }

    public void setInsuranceCategories(List<MOAInsuranceCategoryType> insuranceCategories) {
        this.insuranceCategories = insuranceCategories;
    }

    public void setInsurancePremiums(List<InsuranceInstallmentData> insurancePremiums) {
        this.insurancePremiums = insurancePremiums;
    }

    public void setInsureeID(int insureeID) {
        this.insureeID = insureeID;
    }

    public void setItemsForSettlement(List<InsuranceInstallmentData> itemsForSettlement) {
        this.itemsForSettlement = itemsForSettlement;
    }

    public void setLatestPayment(List<InsuranceInstallmentData> latestPayment) {
        this.latestPayment = latestPayment;
    }

    public void setPayments(List<MOAPaymentDetailType> payments) {
        this.payments = payments;
    }

    public void setWarningType(ArrayOfMOAWarningType warningType) {
        this.warningType = warningType;
    }

    public void setWarnings(List<MOAWarningType> warnings) {
        this.warnings = warnings;
    }

    /**
     * Stores the Boolean as given, so passing null clears the flag and makes isDebtor throw.
     */
    public void setDebtor(Boolean isDebtor) { this.isDebtor = isDebtor; }

    @Override
    public String toString() {
        // Lists fields in declaration order except advancePremium and activeComfortPay; nested
        // objects use their own toString, and a null field prints as null, inside quotes for the
        // two strings.
        return "GetPayerItemsResponse{" +
            "insureeID=" + insureeID +
            ", insuranceCategories=" + insuranceCategories +
            ", accountBalance=" + accountBalance +
            ", accountBalanceHistory=" + accountBalanceHistory +
            ", payments=" + payments +
            ", insurancePremiums=" + insurancePremiums +
            ", warningType=" + warningType +
            ", annualSettlements=" + annualSettlements +
            ", debtorDescription='" + debtorDescription + '\'' +
            ", financialDiscipline='" + financialDiscipline + '\'' +
            ", hasPaymentSchedule=" + hasPaymentSchedule +
            ", isDebtor=" + isDebtor +
            ", itemsForSettlement=" + itemsForSettlement +
            ", latestPayment=" + latestPayment +
            ", warnings=" + warnings +
            '}';
    }
}
