/*
 * Holds one insurance installment record: its amounts, due and payment dates, payer, executor
 * contact data, payment symbols, correctness flags and links to related items. Instances are plain
 * mutable holders, filled through setters and read through getters. The only logic is ordering by
 * maturity date and lazy creation of the two list fields. Sorting installments by their natural
 * order puts them by ascending maturity date, so every installment being sorted must have that
 * date set.
 */
package com.selnovo.dovera.mp.core.data;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the raw Comparable, so compareTo receives Object and casts it; comparing with any
 * other type throws ClassCastException. equals is not overridden, so two installments with the
 * same maturity date compare as 0 yet stay unequal.
 */
public class InsuranceInstallmentData implements Comparable {

    protected ArrayOfMOAAdditionalinfo additionalinfo;
    protected BigDecimal amountPaid;
    protected BigDecimal amountResidual;
    protected BigDecimal amountTotal;
    protected List<MOABankConnection> bankConnections;
    protected Integer coveringLevel;
    /**
     * The dates here are boxed Long values, so each may be null until set.
     */
    protected Long documentDeliveryDate;
    protected String documentNumber;
    protected MOAAddressType executorAddress;
    protected MOAContactsContainerType executorContacts;
    /**
     * Primitive int, so an unset id reads as 0 rather than null; the same holds for payerID.
     */
    protected int id;
    /** Poradie splátky v danom období**/
    protected Integer installmentOrder;
    /** Počet splátok v danom období**/
    protected Integer installmentsCount;
    /**Príznak korektnosti platby**/
    protected Boolean isCorrectPayment;
    /**Príznak korektnosti specifického symbolu**/
    protected Boolean isCorrectSpecificSymbol;
    /**Príznak korektnosti variabilného symbolu**/
    protected Boolean isCorrectVariableSymbol;
    protected Long lastPaymentDate;
    /**
     * Sort key used by compareTo; it must be non-null for any instance that is ordered.
     */
    protected Long maturityDate;
    protected Integer overlyingItemID;
    protected int payerID;
    protected String payerName;
    protected String paymentDescription;
    protected Integer periodFrom;
    protected Integer periodThru;
    /**
     * Created lazily by its getter and, like bankConnections, has no setter in this class, so
     * callers fill the list that the getter returns.
     */
    protected List<Integer> relatedTimelineItems;
    protected String specificSymbol;
    protected String type;
    protected String variableSymbol;

    @Override
    public int compareTo(Object obj) {

        InsuranceInstallmentData d = (InsuranceInstallmentData) obj;

        // Both boxed dates are unboxed for the comparison, so a null maturity date on either side
        // throws NullPointerException. Example: 1000 against 2000 gives -1, 2000 against 1000
        // gives 1, and equal values give 0.
        if (this.maturityDate > d.maturityDate)
            return 1;
        else if (this.maturityDate < d.getMaturityDate())
            return -1;
        else
            return 0;

    }

    public ArrayOfMOAAdditionalinfo getAdditionalinfo() {

        return additionalinfo;

    }

    public BigDecimal getAmountPaid() {

        return amountPaid;

    }

    public BigDecimal getAmountResidual() {

        return amountResidual;

    }

    public BigDecimal getAmountTotal() {

        return amountTotal;

    }

    public List<MOABankConnection> getBankConnections() {

        // On first access an empty ArrayList replaces null, so this getter never returns null and
        // later calls return the same list. Adding to the returned list changes this object's
        // state directly.
        if (bankConnections == null)
            bankConnections = new ArrayList<>();

        return bankConnections;

    }

    public Integer getCoveringLevel() {

        return coveringLevel;

    }

    public Long getDocumentDeliveryDate() {

        return documentDeliveryDate;

    }

    public String getDocumentNumber() {

        return documentNumber;

    }

    public MOAAddressType getExecutorAddress() {

        return executorAddress;

    }

    public MOAContactsContainerType getExecutorContacts() {

        return executorContacts;

    }

    public int getID() {

        return id;

    }

    public Integer getInstallmentOrder() {

        return installmentOrder;

    }

    public Integer getInstallmentsCount() {

        return installmentsCount;

    }

    public Long getLastPaymentDate() {

        return lastPaymentDate;

    }

    public Long getMaturityDate() {

        return maturityDate;

    }

    public Integer getOverlyingItemID() {

        return overlyingItemID;

    }

    public int getPayerID() {

        return payerID;

    }

    public String getPayerName() {

        return payerName;

    }

    public String getPaymentDescription() {

        return paymentDescription;

    }

    public Integer getPeriodFrom() {

        return periodFrom;

    }

    public Integer getPeriodThru() {

        return periodThru;

    }

    public List<Integer> getRelatedTimelineItems() {

        // Same lazy creation as getBankConnections: the first call stores an empty list, and every
        // later call returns that same list for callers to add to.
        if (relatedTimelineItems == null)
            relatedTimelineItems = new ArrayList<>();

        return relatedTimelineItems;

    }

    public String getSpecificSymbol() {

        return specificSymbol;

    }

    public String getType() {

        return type;

    }

    public String getVariableSymbol() {

        return variableSymbol;

    }

    /**
     * Returns the boxed flag as stored, so null means the flag was never set and callers that
     * unbox it must check for null first. The two getters below behave the same way.
     */
    public Boolean isIsCorrectPayment() {

        return isCorrectPayment;

    }

    public Boolean isIsCorrectSpecificSymbol() {

        return isCorrectSpecificSymbol;

    }

    public Boolean isIsCorrectVariableSymbol() {

        return isCorrectVariableSymbol;

    }

    public void setAdditionalinfo(ArrayOfMOAAdditionalinfo aAdditionalinfo) {

        additionalinfo = aAdditionalinfo;

    }

    public void setAmountPaid(BigDecimal aAmountPaid) {

        amountPaid = aAmountPaid;

    }

    public void setAmountResidual(BigDecimal aAmountResidual) {

        amountResidual = aAmountResidual;

    }

    public void setAmountTotal(BigDecimal aAmountTotal) {

        amountTotal = aAmountTotal;

    }

    public void setCoveringLevel(Integer aCoveringLevel) {

        coveringLevel = aCoveringLevel;

    }

    public void setDocumentDeliveryDate(Long aDocumentDeliveryDate) {

        documentDeliveryDate = aDocumentDeliveryDate;

    }

    public void setDocumentNumber(String aDocumentNumber) {

        documentNumber = aDocumentNumber;

    }

    public void setExecutorAddress(MOAAddressType aExecutorAddress) {

        executorAddress = aExecutorAddress;

    }

    public void setExecutorContacts(MOAContactsContainerType aExecutorContacts) {

        executorContacts = aExecutorContacts;

    }

    public void setID(int aID) {

        id = aID;

    }

    public void setInstallmentOrder(Integer aInstallmentOrder) {

        installmentOrder = aInstallmentOrder;

    }

    public void setInstallmentsCount(Integer aInstallmentsCount) {

        installmentsCount = aInstallmentsCount;

    }

    public void setIsCorrectPayment(Boolean aIsCorrectPayment) {

        isCorrectPayment = aIsCorrectPayment;

    }

    public void setIsCorrectSpecificSymbol(Boolean aIsCorrectSpecificSymbol) {

        isCorrectSpecificSymbol = aIsCorrectSpecificSymbol;

    }

    public void setIsCorrectVariableSymbol(Boolean aIsCorrectVariableSymbol) {

        isCorrectVariableSymbol = aIsCorrectVariableSymbol;

    }

    public void setLastPaymentDate(Long aLastPaymentDate) {

        lastPaymentDate = aLastPaymentDate;

    }

    public void setMaturityDate(Long aMaturityDate) {

        maturityDate = aMaturityDate;

    }

    public void setOverlyingItemID(Integer aOverlyingItemID) {

        overlyingItemID = aOverlyingItemID;

    }

    public void setPayerID(int aPayerID) {

        payerID = aPayerID;

    }

    public void setPayerName(String aPayerName) {

        payerName = aPayerName;

    }

    public void setPaymentDescription(String aPaymentDescription) {

        paymentDescription = aPaymentDescription;

    }

    public void setPeriodFrom(Integer aPeriodFrom) {

        periodFrom = aPeriodFrom;

    }

    public void setPeriodThru(Integer aPeriodThru) {

        periodThru = aPeriodThru;

    }

    public void setSpecificSymbol(String aSpecificSymbol) {

        specificSymbol = aSpecificSymbol;

    }

    public void setType(String aType) {

        type = aType;

    }

    public void setVariableSymbol(String aVariableSymbol) {

        variableSymbol = aVariableSymbol;

    }

}
