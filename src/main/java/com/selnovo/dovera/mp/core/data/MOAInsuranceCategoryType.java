/*
 * Insurance category of an insuree with validity dates, debt, type and subtype codes and names,
 * and payer identity, address and contacts. Instances order by their start date through compareTo,
 * so lists of them can be sorted in date order.
 */
package com.selnovo.dovera.mp.core.data;

import java.math.BigDecimal;

/**
 * Implements the raw Comparable, so compareTo accepts any Object and the element type is not
 * checked at compile time.
 */
public class MOAInsuranceCategoryType implements Comparable {

    private Long dateFrom;
    private Long dateThru;
    /**
     * May be null, since no default amount is set.
     */
    private BigDecimal debt;
    private int id;
    private int insureeID;
    private MOAAddressType payerAddress;
    private String payerBIN;
    private String payerBusinessName;
    private MOAContactsContainerType payerContacts;
    private int payerID;
    private String payerName;
    private String subTypeCode;
    private String subTypeName;
    private String typeCode;
    private String typeName;

    @Override
    public int compareTo(Object other) {
        // Passing an object of another class throws ClassCastException here.
        MOAInsuranceCategoryType otherCasted = (MOAInsuranceCategoryType)other;
        // Both Long values are unboxed for the comparison, so a null dateFrom on either side
        // throws NullPointerException. For 100 against 200 the result is -1, and for 200 against
        // 100 it is 1.
        if (dateFrom > otherCasted.getDateFrom()) {
            return 1;
        } else if (dateFrom < otherCasted.getDateFrom()) {
            return -1;
        }
        // Equal start dates return 0 whatever the other fields are, so a sorted set using this
        // order would keep only one of two categories that start together.
        return 0;
    }

    public Long getDateFrom() {
        return dateFrom;
    }

    public Long getDateThru() {
        return dateThru;
    }

    public BigDecimal getDebt() {
        return debt;
    }

    public int getID() {
        return id;
    }

    public int getInsureeID() {
        return insureeID;
    }

    public MOAAddressType getPayerAddress() {
        return payerAddress;
    }

    public String getPayerBIN() {
        return payerBIN;
    }

    public String getPayerBusinessName() {
        return payerBusinessName;
    }

    public MOAContactsContainerType getPayerContacts() {
        return payerContacts;
    }

    public int getPayerID() {
        return payerID;
    }

    public String getPayerName() {
        return payerName;
    }

    public String getSubTypeCode() {
        return subTypeCode;
    }

    public String getSubTypeName() {
        return subTypeName;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setDateFrom(Long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateThru(Long dateThru) {
        this.dateThru = dateThru;
    }

    public void setDebt(BigDecimal debt) {
        this.debt = debt;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setInsureeID(int insureeID) {
        this.insureeID = insureeID;
    }

    public void setPayerAddress(MOAAddressType payerAddress) {
        this.payerAddress = payerAddress;
    }

    public void setPayerBIN(String payerBIN) {
        this.payerBIN = payerBIN;
    }

    public void setPayerBusinessName(String payerBusinessName) {
        this.payerBusinessName = payerBusinessName;
    }

    public void setPayerContacts(MOAContactsContainerType payerContacts) {
        this.payerContacts = payerContacts;
    }

    public void setPayerID(int payerID) {
        this.payerID = payerID;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public void setSubTypeCode(String subTypeCode) {
        this.subTypeCode = subTypeCode;
    }

    public void setSubTypeName(String subTypeName) {
        this.subTypeName = subTypeName;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
