/*
 * Holds one contact record with its validity range, type code and name, phone, mobile, fax and
 * email values, an SMS flag and a nested list of further contact entries. The nested list is
 * created on first read, so callers never see null.
 */
package com.selnovo.dovera.mp.core.data;

import java.util.ArrayList;
import java.util.List;

public class MOAContactsContainerType {

    /**
     * Has no setter, so entries are added through the list that getContactsData returns, which is
     * this field itself.
     */
    private List<MOAContactType> contactsData;
    /**
     * Boxed, so an absent start or end of validity stays null rather than zero.
     */
    private Long dateFrom;
    private Long dateThru;
    private String emailAddress;
    private String faxNumber;
    /**
     * Primitive, so an unset id reads as 0.
     */
    private int id;
    private String mobileNumber;
    private String phoneNumber;
    private String typeCode;
    private String typeName;
    private boolean activatedSms;

    public List<MOAContactType> getContactsData() {
        // The first call stores a new empty list in the field and later calls return that same
        // list, so additions made by a caller stay in this object.
        if(contactsData == null) {
            contactsData = new ArrayList<>();
        }
        return contactsData;
    }

    public Long getDateFrom() {
        return dateFrom;
    }

    public Long getDateThru() {
        return dateThru;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFaxNumber() {
        return faxNumber;
    }

    public int getID() {
        return id;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isActivatedSms() {
        return activatedSms;
    }

    public void setActivatedSms(boolean activatedSms) {
        this.activatedSms = activatedSms;
    }

    public void setDateFrom(Long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public void setDateThru(Long dateThru) {
        this.dateThru = dateThru;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setFaxNumber(String faxNumber) {
        this.faxNumber = faxNumber;
    }

    public void setID(int id) {
        this.id = id;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setTypeCode(String typeCode) {
        this.typeCode = typeCode;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

}
