/*
 * Holds an insured person's card and personal data, with family members stored as nested instances
 * of the same class and with bank connections. Most members are plain getters and setters that
 * pass nulls through. getBankConnections, getMembers and getNumberOfValidPrescribingRecords return
 * an empty list or zero in place of null. getFullNameWithoutTitles builds a display name from the
 * first and last names only.
 */
package com.selnovo.dovera.mp.core.data;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class InsuranceCardData {

    private String firstName;
    private String lastName;
    /**
     * birthDate, validFrom and ehicValidTo are boxed Longs, so they are null when absent, and
     * unboxing them then throws.
     */
    private Long birthDate;
    private String birthNumber;
    private String icp;
    private int id;
    private Long validFrom;
    private Long ehicValidTo;
    /**
     * This is a primitive boolean, so it reads false when never set.
     */
    private boolean international;
    private String ehicId;
    private String nationalityCode;
    private String titleBefore;
    private String maidenName;
    private String titleAfter;
    private String email;
    private List<String> emails;
    private String phone;
    private List<String> phoneNumbers;
    private String institutionId;
    private String subjectId;
    private String gender;
    private String typeCode;
    /**
     * Each member is itself an InsuranceCardData, so its own members and toString output nest to
     * any depth.
     */
    private List<InsuranceCardData> members;
    /**
     * The two benefit flags are boxed Booleans, and their getters return them as they are, so a
     * missing flag is null. Unboxing a null flag into a boolean throws NullPointerException.
     */
    private Boolean obtaTecBenefit;
    private Boolean opticalBenefit;
    private String webToken;
    private String rzToken;
    private List<MOABankConnection> bankConnections;
    private Integer numberOfValidPrescribingRecords;

    /**
     * When the field is null, a new empty list is returned and not stored, so adding to it leaves
     * this object unchanged. When the field is set, the stored list itself is returned, so changes
     * to it do change this object.
     */
    public List<MOABankConnection> getBankConnections() {
        if(bankConnections == null){
            return new ArrayList<>();
        } else {
            return bankConnections;
        }
    }

    public Long getBirthDate() {
        return birthDate;
    }

    public String getBirthNumber() {
        return birthNumber;
    }

    public Boolean getObtaTecBenefit() {
        return obtaTecBenefit;
    }

    public String getEhicId() {
        return ehicId;
    }

    public Long getEhicValidTo() {
        return ehicValidTo;
    }

    public String getEmail() {
        return email;
    }

    public List<String> getEmails() {
        return emails;
    }

    public String getFirstName() {
        return firstName;
    }

    /**
     * Each non-empty part is followed by a space, so the result keeps a trailing space. For
     * example, first name "A" and last name "B" give "A B ", last name "B" alone gives "B ", and
     * two empty parts give "". Titles and the maiden name are ignored.
     */
    public String getFullNameWithoutTitles(){
        String fullName = "";
        if(!TextUtils.isEmpty(firstName)){
            fullName += firstName + " ";
        }
        if(!TextUtils.isEmpty(lastName)){
            fullName += lastName + " ";
        }
        return fullName;
    }

    public String getGender() {
        return gender;
    }

    public String getIcp() {
        return icp;
    }

    public int getId() {
        return id;
    }

    public String getInstitutionId() {
        return institutionId;
    }

    public String getLastName() {
        return lastName;
    }

    public String getMaidenName() {
        return maidenName;
    }

    /**
     * This works like getBankConnections: the fresh empty list is not stored, while a set list is
     * returned itself.
     */
    public List<InsuranceCardData> getMembers() {
        if (members == null) {
            return new ArrayList<>(0);
        } else {
            return members;
        }
    }

    public String getNationalityCode() {
        return nationalityCode;
    }

    /**
     * A null count comes back as 0, so the result is never null even though the return type is
     * Integer.
     */
    public Integer getNumberOfValidPrescribingRecords() {
        return numberOfValidPrescribingRecords == null ? 0 : numberOfValidPrescribingRecords;
    }

    public Boolean getOpticalBenefit() {
        return opticalBenefit;
    }

    public String getPhone() {
        return phone;
    }

    /**
     * Unlike members and bank connections, emails and phoneNumbers come back null when unset.
     */
    public List<String> getPhoneNumbers() {
        return phoneNumbers;
    }

    public String getRzToken() {
        return rzToken;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getTitleAfter() {
        return titleAfter;
    }

    public String getTitleBefore() {
        return titleBefore;
    }

    public String getTypeCode() {
        return typeCode;
    }

    public Long getValidFrom() {
        return validFrom;
    }

    public String getWebToken() {
        return webToken;
    }

    public boolean isInternational() {
        return this.international;
    }

    public void setBirthDate(final Long birthDate) {
        this.birthDate = birthDate;
    }

    public void setBirthNumber(final String birthNumber) {
        this.birthNumber = birthNumber;
    }

    public void setEhicId(String ehicId) {
        this.ehicId = ehicId;
    }

    public void setEhicValidTo(final Long ehicValidTo) {
        this.ehicValidTo = ehicValidTo;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(final String firstName) {
        this.firstName = firstName;
    }

    public void setIcp(final String icp) {
        this.icp = icp;
    }

    public void setId(final int id) {
        this.id = id;
    }

    public void setInstitutionId(final String institutionId) {
        this.institutionId = institutionId;
    }

    public void setInternational(final boolean international) {
        this.international = international;
    }

    public void setLastName(final String lastName) {
        this.lastName = lastName;
    }

    public void setMaidenName(final String maidenName) {
        this.maidenName = maidenName;
    }

    public void setNationalityCode(final String nationalityCode) {
        this.nationalityCode = nationalityCode;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    public void setTitleAfter(String titleAfter) {
        this.titleAfter = titleAfter;
    }

    public void setTitleBefore(String titleBefore) {
        this.titleBefore = titleBefore;
    }

    public void setValidFrom(final Long validFrom) {
        this.validFrom = validFrom;
    }

    /**
     * The output leaves out emails, phoneNumbers, both benefit flags, webToken, rzToken and
     * numberOfValidPrescribingRecords.
     */
    @Override
    public String toString() {
        return "InsuranceCardData{" +
                "firstName='" + firstName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", birthDate=" + birthDate +
                ", birthNumber='" + birthNumber + '\'' +
                ", icp='" + icp + '\'' +
                ", id=" + id +
                ", validFrom=" + validFrom +
                ", ehicValidTo=" + ehicValidTo +
                ", international=" + international +
                ", ehicId='" + ehicId + '\'' +
                ", nationalityCode='" + nationalityCode + '\'' +
                ", titleBefore='" + titleBefore + '\'' +
                ", maidenName='" + maidenName + '\'' +
                ", titleAfter='" + titleAfter + '\'' +
                ", email='" + email + '\'' +
                ", phone='" + phone + '\'' +
                ", institutionId='" + institutionId + '\'' +
                ", subjectId='" + subjectId + '\'' +
                ", gender='" + gender + '\'' +
                ", typeCode='" + typeCode + '\'' +
                ", members=" + members +
                ", bankConnections=" + bankConnections +
                '}';
    }
}
