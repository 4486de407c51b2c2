/*
 * Holds one insurance statement result. It carries the statement type and id, year and period,
 * premium, payment and refund amounts, payment symbols, payment and refund bank connections,
 * linked documents, and a maturity date as a Joda DateTime. Apart from setYear it exposes only
 * getters, and some of them reshape the stored value. The balance is returned as an absolute
 * value, a missing idSARZ reads as 0, and the refund bank connection list is created on first
 * access.
 */
package com.selnovo.dovera.mp.core.data;

import com.selnovo.dovera.mp.core.model.StatementType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;

public class MOANormeNiaType {

    /**
     * Read through getRnAmountOfAccounting; like addressOfRefund, it is left out of toString.
     */
    private BigDecimal RNAmountOfAccounting;
    private MOAAddressType addressOfRefund;
    protected BigDecimal amountOfInsurancePremium;
    protected BigDecimal amountOfPayments;
    private BigDecimal amountOfReceivedPayments;
    protected BigDecimal asAmount;
    protected BigDecimal asAmountOfOtherAS;
    private BigDecimal balanceForPayment;
    protected List<MOABankConnection> bankConnections;
    /**
     * Primitive boolean, so it reads false until set; the same holds for
     * isAllowedChangeBankAccount.
     */
    protected boolean canceled;
    protected String constantSymbol; // Konštantný symbol
    protected List<MOADocumentLinkType> documents; // Zoznam dokumentov
    private String ibanOfLastPayment; // IBAN poslednej platby
    private Integer idSARZ;
    private boolean isAllowedChangeBankAccount;
    private DateTime maturityDate; // Dátum splatnosti
    protected DateTime periodFrom;
    protected DateTime periodTo;
    protected BigDecimal rnAbsorbedAmount;
    protected List<MOABankConnection> rnBankConnections;
    protected BigDecimal rnReturnPayment; // Suma na vrátenie
    protected BigDecimal rnTaxAdjustedAmount;
    protected BigDecimal rnTaxPayment;
    protected String statementID;
    protected BigDecimal statementResultSum;
    protected StatementType statementType;
    protected String variableSymbol; // Variabilný symbol
    protected String year;

    public BigDecimal getASAmount() {

        return asAmount;

    }

    public BigDecimal getASAmountOfOtherAS() {

        return asAmountOfOtherAS;

    }

    public MOAAddressType getAddressOfRefund() {

        return addressOfRefund;

    }

    public BigDecimal getAmountOfInsurancePremium() {

        return amountOfInsurancePremium;

    }

    public BigDecimal getAmountOfPayments() {

        return amountOfPayments;

    }

    public BigDecimal getAmountOfReceivedPayments() {

        return amountOfReceivedPayments;

    }

    public BigDecimal getBalanceForPayment() {
        // Drops the sign and passes null through: -25.40 becomes 25.40, and 25.40 stays 25.40.
        // toString prints the signed stored value instead.
        return balanceForPayment != null ? balanceForPayment.abs() : balanceForPayment;

    }

    public String getIBANOfLastPayment() {

        return ibanOfLastPayment;

    }

    public Integer getIdSARZ() {
        // Never returns null; a missing id is reported as 0, so callers see no difference between
        // a missing id and an id of 0.
        return idSARZ == null ? 0 : idSARZ;
    }

    public DateTime getMaturityDate() {

        return maturityDate;

    }

    public BigDecimal getRNAbsorbedAmount() {

        return rnAbsorbedAmount;

    }

    public List<MOABankConnection> getRNBankConnections() {

        // Created on first access, so this getter never returns null and later calls share one
        // list. bankConnections, by contrast, has no getter in this class.
        if (rnBankConnections == null)
            rnBankConnections = new ArrayList<>();

        return rnBankConnections;

    }

    public BigDecimal getRNReturnPayment() {

        return rnReturnPayment;

    }

    public BigDecimal getRNTaxPayment() {

        return rnTaxPayment;

    }

    public BigDecimal getRnAmountOfAccounting() {

        return RNAmountOfAccounting;

    }

    public BigDecimal getStatementResultSum() {

        return statementResultSum;

    }

    public StatementType getStatementType() {

        return statementType;

    }

    public String getVariableSymbol() {

        return variableSymbol;

    }

    public String getYear() {

        return year;

    }

    public boolean isAllowedChangeBankAccount() {

        return isAllowedChangeBankAccount;

    }

    public void setYear(String aYear) {

        year = aYear;

    }

    @Override
    public String toString() {

        // Prints the raw fields, so balanceForPayment keeps its sign and idSARZ shows null when
        // unset, unlike their getters. RNAmountOfAccounting and addressOfRefund are not printed.
        return "MOANormeNiaType{" +
                "statementType=" + statementType +
                ", statementID='" + statementID + '\'' +
                ", year='" + year + '\'' +
                ", variableSymbol='" + variableSymbol + '\'' +
                ", periodFrom=" + periodFrom +
                ", periodTo=" + periodTo +
                ", canceled=" + canceled +
                ", statementResultSum=" + statementResultSum +
                ", amountOfInsurancePremium=" + amountOfInsurancePremium +
                ", amountOfPayments=" + amountOfPayments +
                ", asAmount=" + asAmount +
                ", asAmountOfOtherAS=" + asAmountOfOtherAS +
                ", constantSymbol='" + constantSymbol + '\'' +
                ", bankConnections=" + bankConnections +
                ", rnAbsorbedAmount=" + rnAbsorbedAmount +
                ", rnReturnPayment=" + rnReturnPayment +
                ", rnTaxPayment=" + rnTaxPayment +
                ", rnTaxAdjustedAmount=" + rnTaxAdjustedAmount +
                ", rnBankConnections=" + rnBankConnections +
                ", documents=" + documents +
                ", balanceForPayment=" + balanceForPayment +
                ", amountOfReceivedPayments=" + amountOfReceivedPayments +
                ", maturityDate=" + maturityDate +
                ", idSARZ=" + idSARZ +
                ", ibanOfLastPayment='" + ibanOfLastPayment + '\'' +
                ", isAllowedChangeBankAccount=" + isAllowedChangeBankAccount +
                '}';

    }

}
