/*
 * Read-only summary of a drug payment refund with balances, refunded and next refund amounts,
 * instruction texts and identifiers. Three of its getters satisfy ProfileRefundSummary.
 */
package com.selnovo.dovera.mp.core.data;

import java.math.BigDecimal;

public class MOADrugPaymentRefundSummary implements ProfileRefundSummary {

    /**
     * The amounts are BigDecimal without defaults, so any of them can be null when not supplied.
     */
    protected BigDecimal actualBalance;
    /**
     * Primitive, so a missing value reads as false.
     */
    protected boolean enabledRefund;
    protected String instructions;
    protected String instructionsForRelatives;
    protected Boolean insureeValidForRefund;
    protected String name;
    protected BigDecimal nextRefund;
    protected BigDecimal refunded;
    protected String subjectID;
    protected String temporaryRequestID;
    protected BigDecimal totalCredit;

    public BigDecimal getActualBalance() {
        return actualBalance;
    }

    public String getInstructions() {
        return instructions;
    }

    public String getInstructionsForRelatives() {
        return instructionsForRelatives;
    }

    public String getName() {
        return name;
    }

    @Override
    public BigDecimal getNextRefund() {
        return nextRefund;
    }

    public BigDecimal getRefunded() {
        return refunded;
    }

    @Override
    public String getSubjectID() {
        return subjectID;
    }

    @Override
    public String getTemporaryRequestID() {
        return temporaryRequestID;
    }

    public BigDecimal getTotalCredit() {
        return totalCredit;
    }

    public boolean isEnabledRefund() {
        return enabledRefund;
    }

    public boolean isInsureeValidForRefund() {
        // Null counts as not valid, so callers get a plain boolean without a null check.
        return insureeValidForRefund != null && insureeValidForRefund;
    }

}
