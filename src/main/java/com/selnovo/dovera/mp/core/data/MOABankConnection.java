/*
 * Describes one bank account connection: local account number parts, bank code and name, BIC,
 * IBAN, an id and an optional validity end. Two factories build new connections with id 0, and one
 * of them also sets the IBAN. Other fields are read and written through the accessors below or
 * stay null.
 */
package com.selnovo.dovera.mp.core.data;

public class MOABankConnection {

    private String accountNumber;
    private String accountNumberPrefix;
    private String bankCode;
    private String bankName;
    private String bic;
    private String iban;
    private int id;
    private Long validTo;

    /**
     * Returns a connection with only the id set to 0 and every other field null.
     */
    public static MOABankConnection empty() {
        MOABankConnection bankConnection = new MOABankConnection();

        bankConnection.setID(0);
        return bankConnection;
    }

    public static MOABankConnection newWithIban(String iban) {
        MOABankConnection bankConnection = new MOABankConnection();

        bankConnection.iban = iban;
        bankConnection.setID(0);
        return bankConnection;
    }

    /**
     * Bank Identifier Code
     */
    public String getBIC() {

        return bic;

    }

    public String getBankName() {

        return bankName;

    }

    /**
     * medzinárodné číslo bankového účtu
     */
    public String getIBAN() {

        return iban;

    }

    public int getID() {

        return id;

    }

    /**
     * A connection counts as scheduled for deletion as soon as any validTo value is present,
     * whatever that value is.
     */
    public boolean isScheduledForDeletion() {
        return validTo != null;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setIBAN(String iban) {
        this.iban = iban;
    }

    public void setID(int id) {
        this.id = id;
    }

    @Override
    public String toString() {
        // Prints the id, account number parts, bank code, IBAN and BIC; bankName and validTo are
        // not included.
        return "MOABankConnection{" +
                "id=" + id +
                ", accountNumberPrefix='" + accountNumberPrefix + '\'' +
                ", accountNumber='" + accountNumber + '\'' +
                ", bankCode='" + bankCode + '\'' +
                ", iban='" + iban + '\'' +
                ", bic='" + bic + '\'' +
                '}';
    }

}
