/*
 * Holds the account balance for one period and can merge two records of the same period into one.
 * The period is an int formed as a group times 100 plus a suffix. compareTo orders records first
 * by group, then by suffix, placing the special suffixes 22, 21 and 13 after the ordinary ones.
 * add folds another record's totals, dates, flags and item details into this one, treating missing
 * values as zero or false, and returns this. A list of records that share a period can therefore
 * be reduced by repeated add calls.
 */
package com.selnovo.dovera.mp.core.data;

import com.selnovo.dovera.mp.core.model.ItemDetail;

import java.math.BigDecimal;
import java.util.List;

public class MOAAccountBalanceDetailType implements Comparable {

    /** Prípony obdobia (skupina*100 + prípona) s vlastným poradím v rámci skupiny**/
    public static final int PERIOD_SUFFIX_13 = 13;
    public static final int PERIOD_SUFFIX_21 = 21;
    public static final int PERIOD_SUFFIX_22 = 22;

    private BigDecimal amountDifferential;
    private Boolean hasActiveInsurance;
    private Boolean hasItemsForRemittance;
    private Boolean incompletePayment;
    private List<ItemDetail> itemDetails;
    /**
     * Boxed dates; add reads a null here as 0.
     */
    private Long lastPaymentDate;
    private Long lastPremiumDate;
    /** Celková platba v danom období**/
    private BigDecimal paymentAmountTotal;
    /** Obdobie v tvare skupina*100 + prípona**/
    private int period;
    /** Celková splatná výška predpisu**/
    private BigDecimal premiumAmountTotal;
    /** Ročná kumulatívna suma**/
    private BigDecimal yearlyCumulativeAmount;

    /**
     * Merges obj into this record and returns this, or returns null without changing either record
     * when the periods differ. Both records are modified, because missing sums and flags on obj
     * are set to zero or false as a side effect. hasItemsForRemittance and incompletePayment of
     * this record are left as they were.
     */
    public MOAAccountBalanceDetailType add(MOAAccountBalanceDetailType obj) {

        if (this.getPeriod() != obj.getPeriod())
            return null;

        // A null total on either side is first replaced by zero so that BigDecimal.add can run;
        // for example, null plus 12.50 gives 12.50.
        if (this.getPremiumAmountTotal() == null)
            this.setPremiumAmountTotal(BigDecimal.ZERO);
        if (obj.getPremiumAmountTotal() == null)
            obj.setPremiumAmountTotal(BigDecimal.ZERO);

        this.setPremiumAmountTotal(this.getPremiumAmountTotal().add(obj.getPremiumAmountTotal()));

        Long date1 = (long) 0;
        Long date2 = (long) 0;

        // A null date makes unboxing throw; the exception is swallowed and the date stays 0, so
        // missing dates count as 0 below.
        try {
            date1 = this.getLastPremiumDate().longValue();
        } catch (Exception e) {
        }
        try {
            date2 = obj.getLastPremiumDate().longValue();
        } catch (Exception e) {
        }

        // Premium date: when both dates are non-zero the earlier one is kept, so 300 and 700 give
        // 300. When both are 0 the result is 0. When only one is non-zero, this record's current
        // value is left unchanged.
        if (date1 == 0 && date2 == 0)
            this.setLastPremiumDate((long) 0);
        else if (date1 != 0 && date1 < date2) {
            this.setLastPremiumDate(date1);
        } else if (date2 != 0 && date2 < date1) {
            this.setLastPremiumDate(date2);
        }

        if (this.getPaymentAmountTotal() == null)
            this.setPaymentAmountTotal(BigDecimal.ZERO);
        if (obj.getPaymentAmountTotal() == null)
            obj.setPaymentAmountTotal(BigDecimal.ZERO);

        this.setPaymentAmountTotal(this.getPaymentAmountTotal().add(obj.getPaymentAmountTotal()));

        date1 = (long) 0;
        date2 = (long) 0;

        try {
            date1 = this.getLastPaymentDate().longValue();
        } catch (Exception e) {
        }
        try {
            date2 = obj.getLastPaymentDate().longValue();
        } catch (Exception e) {
        }

        // Payment date keeps the later value, so 300 and 700 give 700; if both are missing it
        // becomes 0 instead of null.
        if (date1 > date2) this.setLastPaymentDate(date1);
        else this.setLastPaymentDate(date2);

        if (this.getAmountDifferential() == null)
            this.setAmountDifferential(BigDecimal.ZERO);
        if (obj.getAmountDifferential() == null)
            obj.setAmountDifferential(BigDecimal.ZERO);

        this.setAmountDifferential(this.getAmountDifferential().add(obj.getAmountDifferential()));

        if (this.getYearlyCumulativeAmount() == null)
            this.setYearlyCumulativeAmount(BigDecimal.ZERO);
        if (obj.getYearlyCumulativeAmount() == null)
            obj.setYearlyCumulativeAmount(BigDecimal.ZERO);

        this.setYearlyCumulativeAmount(this.getYearlyCumulativeAmount().add(obj.getYearlyCumulativeAmount()));

        // Active insurance becomes a logical OR with null treated as false, so the merged flag is
        // never null.
        if (this.getHasActiveInsurance() == null)
            this.setHasActiveInsurance(false);
        if (obj.getHasActiveInsurance() == null)
            obj.setHasActiveInsurance(false);

        if (this.getHasActiveInsurance() || obj.getHasActiveInsurance())
            this.setHasActiveInsurance(true);
        else
            this.setHasActiveInsurance(false);

        // obj's item details are appended to this record's own list, which must be modifiable. If
        // obj has no list, the merged record's list is set to null; if this record has none, it
        // stays null. Details therefore survive only when both records carry a list.
        if (this.getItemDetails() != null && obj.getItemDetails() != null) {
            for (ItemDetail i : obj.getItemDetails())
                this.getItemDetails().add(i);
        } else if (this.getItemDetails() != null && obj.getItemDetails() == null) {
            this.setItemDetails(null);
        }

        return this;
    }

    /**
     * ak je skupina rozdielna, zotriedim podla celého obdobia
     * ak je skupina rovnaka, idú najprv ostatné prípony podla hodnoty,
     * potom 22, 21 a ako posledná 13
     */
    @Override
    public int compareTo(Object obj) {

        MOAAccountBalanceDetailType b = (MOAAccountBalanceDetailType) obj;

        // Integer division strips the two-digit suffix; for example, period 201921 gives group
        // 2019.
        int group1 = (int) Math.floor((this.period / 100));
        int group2 = (int) Math.floor((b.period / 100));

        int result = group1 - group2;

        // For different groups, the whole periods are compared numerically, which matches group
        // order as long as suffixes stay below 100.
        if (result != 0) {
            if (this.period > b.period) return 1;
            else if (this.period < b.getPeriod()) return -1;
            else return 0;
        }

        int group = (int) (Math.floor(group1) * 100);

        // Suffix within the shared group; for example, 201921 minus 201900 gives 21.
        int period1 = this.period - group;
        int period2 = b.period - group;

        // Suffix 13 sorts after every other suffix and equals only another 13.
        if (period1 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_13) {
            if (period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_13) {
                return 0;
            } else {
                return 1;
            }
        } else if (period1 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_21) {
            // Suffix 21 sorts before 13 but after 22 and after every ordinary suffix.
            if (period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_13) {
                return -1;
            } else if (period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_21) {
                return 0;
            } else {
                return 1;
            }
        } else if (period1 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_22) {
            // Suffix 22 sorts before 21 and 13 but after every ordinary suffix.
            if (period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_13
                    || period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_21) {
                return -1;
            } else if (period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_22) {
                return 0;
            } else {
                return 1;
            }
        } else {
            // Ordinary suffixes come before the three special ones and sort by value among
            // themselves. The full order inside one group is, for example, 201901, 201905, 201922,
            // 201921, 201913.
            if (period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_13 ||
                    period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_21 ||
                    period2 == MOAAccountBalanceDetailType.PERIOD_SUFFIX_22) {
                return -1;
            } else if (period1 > period2) {
                return 1;
            } else if (period1 < period2) {
                return -1;
            } else {
                return 0;
            }
        }

    }

    public BigDecimal getAmountDifferential() {

        return amountDifferential;

    }

    public Boolean getHasActiveInsurance() {

        return hasActiveInsurance;

    }

    public Boolean getHasItemsForRemittance() {

        return hasItemsForRemittance;

    }

    public Boolean getIncompletePayment() {

        return incompletePayment;

    }

    public List<ItemDetail> getItemDetails() {

        return itemDetails;

    }

    public Long getLastPaymentDate() {

        return lastPaymentDate;

    }

    public Long getLastPremiumDate() {

        return lastPremiumDate;

    }

    public BigDecimal getPaymentAmountTotal() {

        return paymentAmountTotal;

    }

    public int getPeriod() {

        return period;

    }

    public BigDecimal getPremiumAmountTotal() {

        return premiumAmountTotal;

    }

    public BigDecimal getYearlyCumulativeAmount() {

        return yearlyCumulativeAmount;

    }

    public void setAmountDifferential(BigDecimal aAmountDifferential) {

        amountDifferential = aAmountDifferential;

    }

    public void setHasActiveInsurance(Boolean aHasActiveInsurance) {

        hasActiveInsurance = aHasActiveInsurance;

    }

    public void setHasItemsForRemittance(Boolean aHasItemsForRemittance) {

        hasItemsForRemittance = aHasItemsForRemittance;

    }

    public void setIncompletePayment(Boolean aIncompletePayment) {

        incompletePayment = aIncompletePayment;

    }

    public void setItemDetails(List<ItemDetail> aItemDetails) {

        itemDetails = aItemDetails;

    }

    public void setLastPaymentDate(Long aLastPaymentDate) {

        lastPaymentDate = aLastPaymentDate;

    }

    public void setLastPremiumDate(Long aLastPremiumDate) {

        lastPremiumDate = aLastPremiumDate;

    }

    public void setPaymentAmountTotal(BigDecimal aPaymentAmountTotal) {

        paymentAmountTotal = aPaymentAmountTotal;

    }

    public void setPeriod(int aPeriod) {

        period = aPeriod;

    }

    public void setPremiumAmountTotal(BigDecimal aPremiumAmountTotal) {

        premiumAmountTotal = aPremiumAmountTotal;

    }

    public void setYearlyCumulativeAmount(BigDecimal aYearlyCumulativeAmount) {

        yearlyCumulativeAmount = aYearlyCumulativeAmount;

    }

}
