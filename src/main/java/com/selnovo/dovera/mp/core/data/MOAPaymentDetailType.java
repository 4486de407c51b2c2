/*
 * Details of one payment: total amount, date, payer, bank connection, payment form, variable and
 * specific symbols, correctness flags and identifiers of related timeline items. Fields are set
 * and read independently, with no validation between them.
 */
package com.selnovo.dovera.mp.core.data;

import java.math.BigDecimal;
import java.util.List;

public class MOAPaymentDetailType {

    /**
     * Kept as BigDecimal so the amount is held exactly; it is null when not supplied.
     */
    private BigDecimal amountTotal;
    private MOABankConnection bankConnection;
    private int id;
    /**
     * The correctness flags are boxed and have three states. Null means no value was given, and
     * using one directly in a condition throws NullPointerException when it is null.
     */
    private Boolean isCorrectPayment;
    private Boolean isCorrectSpecificSymbol;
    private Boolean isCorrectVariableSymbol;
    /**
     * Primitive, so it reads false until set.
     */
    private boolean paidByExecutor;
    private int payerID;
    private String payerName;
    /**
     * Boxed timestamp, so an absent date stays null.
     */
    private Long paymentDate;
    private String paymentDescription;
    /**
     * One of the MOAPaymentForm constants; it stays null when not set.
     */
    private MOAPaymentForm paymentForm;
    /**
     * The setter stores the caller's list and the getter returns it as is, so changes made through
     * either reference are seen by both.
     */
    private List<Integer> relatedTimelineItems;
    private String specificSymbol;
    private String variableSymbol;

    public BigDecimal getAmountTotal() {
        return amountTotal;
    }

    public MOABankConnection getBankConnection() {
        return bankConnection;
    }

    /**
     * Named getId, while MOAContactsContainerType and MOAInsuranceCategoryType use getID, so
     * callers must match the spelling of each class.
     */
    public int getId() {
        return id;
    }

    public Boolean getIsCorrectPayment() {
        return isCorrectPayment;
    }

    public Boolean getIsCorrectSpecificSymbol() {
        return isCorrectSpecificSymbol;
    }

    public Boolean getIsCorrectVariableSymbol() {
        return isCorrectVariableSymbol;
    }

    public int getPayerID() {
        return payerID;
    }

    public String getPayerName() {
        return payerName;
    }

    public Long getPaymentDate() {
        return paymentDate;
    }

    public String getPaymentDescription() {
        return paymentDescription;
    }

    public MOAPaymentForm getPaymentForm() {
        return paymentForm;
    }

    public List<Integer> getRelatedTimelineItems() {
        return relatedTimelineItems;
    }

    public String getSpecificSymbol() {
        return specificSymbol;
    }

    public String getVariableSymbol() {
        return variableSymbol;
    }

    public boolean isPaidByExecutor() {
        return paidByExecutor;
    }

    public void setAmountTotal(BigDecimal amountTotal) {
        this.amountTotal = amountTotal;
    }

    public void setBankConnection(MOABankConnection bankConnection) {
        this.bankConnection = bankConnection;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCorrectPayment(Boolean isCorrectPayment) {
        this.isCorrectPayment = isCorrectPayment;
    }

    public void setIsCorrectSpecificSymbol(Boolean isCorrectSpecificSymbol) {
        this.isCorrectSpecificSymbol = isCorrectSpecificSymbol;
    }

    public void setIsCorrectVariableSymbol(Boolean isCorrectVariableSymbol) {
        this.isCorrectVariableSymbol = isCorrectVariableSymbol;
    }

    public void setPaidByExecutor(boolean paidByExecutor) {
        this.paidByExecutor = paidByExecutor;
    }

    public void setPayerID(int payerID) {
        this.payerID = payerID;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setPaymentDate(Long paymentDate) {
        this.paymentDate = paymentDate;
    }

    public void setPaymentDescription(String paymentDescription) {
        this.paymentDescription = paymentDescription;
    }

    public void setPaymentForm(MOAPaymentForm paymentForm) {
        this.paymentForm = paymentForm;
    }

    public void setRelatedTimelineItems(List<Integer> relatedTimelineItems) {
        this.relatedTimelineItems = relatedTimelineItems;
    }

    public void setSpecificSymbol(String specificSymbol) {
        this.specificSymbol = specificSymbol;
    }

    public void setVariableSymbol(String variableSymbol) {
        this.variableSymbol = variableSymbol;
    }
}
