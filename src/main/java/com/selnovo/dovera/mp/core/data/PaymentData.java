/*
 * Payment overview of an insuree: balance history and balances, insurance categories, items for
 * settlement, latest payment, warnings, and flags for debtor status, payment schedule and comfort
 * pay. Lists are stored and returned as the same references, and no field is derived from another.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.List;

public class PaymentData {

    private List<MOAAccountBalanceHistory> accountBalanceHistory;
    private List<AccountBalance> accountBalances;
    private Boolean activeComfortPay;
    private List<MOANormeNiaType> annualSettlements;
    /**
     * Boxed, so debtor status may be unknown; isDebtor returns it unchanged.
     */
    private Boolean debtor;
    private String debtorDescription;
    private String financialDiscipline;
    private Boolean hasPaymentSchedule;
    private String iconType;
    private List<MOAInsuranceCategoryType> insuranceCategories;
    private List<InsuranceInstallmentData> insurancePremiums;
    private int insureeID;
    private List<InsuranceInstallmentData> itemsForSettlement;
    private List<InsuranceInstallmentData> latestPayment;
    private List<MOAPaymentDetailType> payments;
    private ArrayOfMOAWarningType warningType;
    private List<MOAWarningType> warnings;

    public List<MOAAccountBalanceHistory> getAccountBalanceHistory() {
        return accountBalanceHistory;
    }

    public List<AccountBalance> getAccountBalances() {
        return accountBalances;
    }

    public String getDebtorDescription() {
        return debtorDescription;
    }

    public String getFinancialDiscipline() {
        return financialDiscipline;
    }

    public String getIconType() {
        return iconType;
    }

    /**
     * Sorting this list by its natural order uses MOAInsuranceCategoryType.compareTo, which orders
     * by start date and fails on a null start date.
     */
    public List<MOAInsuranceCategoryType> getInsuranceCategories() {
        return insuranceCategories;
    }

    /**
     * May be null when never set, because unlike MOAContactsContainerType no getter here creates
     * an empty list.
     */
    public List<InsuranceInstallmentData> getItemsForSettlement() {
        return itemsForSettlement;
    }

    public List<InsuranceInstallmentData> getLatestPayment() {
        return latestPayment;
    }

    public List<MOAWarningType> getWarnings() {
        return warnings;
    }

    public boolean hasPaymentSchedule() {
        // Null is read as false, so of the three flag getters only this one always yields a plain
        // boolean.
        return hasPaymentSchedule != null && hasPaymentSchedule;
    }

    /**
     * Returns the boxed value as stored, so null passes through, and unboxing it in a condition
     * throws NullPointerException.
     */
    public Boolean isActiveComfortPay() {
        return activeComfortPay;
    }

    public Boolean isDebtor() {
        return debtor;
    }

    /**
     * Setters keep the caller's list rather than a copy, so later changes to that list show
     * through the getters.
     */
    public void setAccountBalanceHistory(List<MOAAccountBalanceHistory> accountBalanceHistory) {
        this.accountBalanceHistory = accountBalanceHistory;
    }

    public void setAccountBalances(List<AccountBalance> accountBalances) {
        this.accountBalances = accountBalances;
    }

    public void setActiveComfortPay(Boolean activeComfortPay) {
        this.activeComfortPay = activeComfortPay;
    }

    public void setDebtor(Boolean debtor) {
        this.debtor = debtor;
    }

    public void setDebtorDescription(String debtorDescription) {
        this.debtorDescription = debtorDescription;
    }

    public void setFinancialDiscipline(String financialDiscipline) {
        this.financialDiscipline = financialDiscipline;
    }

    public void setHasPaymentSchedule(Boolean hasPaymentSchedule) {
        this.hasPaymentSchedule = hasPaymentSchedule;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }

    public void setInsuranceCategories(List<MOAInsuranceCategoryType> insuranceCategories) {
        this.insuranceCategories = insuranceCategories;
    }

    public void setItemsForSettlement(List<InsuranceInstallmentData> itemsForSettlement) {
        this.itemsForSettlement = itemsForSettlement;
    }

    public void setLatestPayment(List<InsuranceInstallmentData> latestPayment) {
        this.latestPayment = latestPayment;
    }

    public void setWarnings(List<MOAWarningType> warnings) {
        this.warnings = warnings;
    }

}
