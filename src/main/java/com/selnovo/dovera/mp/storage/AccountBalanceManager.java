/*
 * Wraps the payment state held in an injected DoveraStateAwareStorage, giving null-tolerant
 * getters and setters and building filtered, sorted and counted views of installments and account
 * balances. Settlement items, latest payments, balances, balance history, categories and warnings
 * are reached through the PaymentData object from getPaymentData, while the payment schedule,
 * payer histories and the NormeNia list sit directly on storage. Installment queries scan
 * getItemsForSettlement2, and lookups by id also scan getLatestPayment2. They match on type
 * strings from MOAInsurancePremiumTypeTypes, on overlying item ids, and on a due date taken as the
 * first day of the month after maturity. buildAccountBalanceDetails turns balance history into a
 * detail list: it cuts the histories to a common starting year, merges them by period, and then
 * drops periods by date and activity rules. The setters that write into PaymentData need a
 * PaymentData to be present in storage already.
 */
package com.selnovo.dovera.mp.storage;

import com.selnovo.dovera.mp.core.data.AccountBalance;
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData;
import com.selnovo.dovera.mp.core.data.MOAAccountBalanceDetailType;
import com.selnovo.dovera.mp.core.data.MOAAccountBalanceHistory;
import com.selnovo.dovera.mp.core.data.MOANormeNiaType;
import com.selnovo.dovera.mp.core.data.MOAInsuranceCategoryType;
import com.selnovo.dovera.mp.core.data.MOAWarningType;
import com.selnovo.dovera.mp.core.data.PaymentData;
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage;
import com.selnovo.dovera.mp.model.MOAInsurancePremiumTypeTypes;
import com.selnovo.dovera.mp.ui.payment.cards.CollectionPhase;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import app.util.DateUtil;

/**
 * Guice keeps one instance per injector, so every caller in that injector reads and writes the
 * same storage through this class.
 */
@Singleton
public class AccountBalanceManager {

    /**
     * Set by field injection; every method reaches payment state through it, so an instance
     * created with new would have no storage to work on.
     */
    @Inject
    private DoveraStateAwareStorage storage;

    public List<MOAInsuranceCategoryType> getActualPayerHistory(){

        List<MOAInsuranceCategoryType> items = storage.getPayerHistoryActual();
        // A null list and an empty list both become a fresh empty list, so callers can iterate
        // without a null check; a non-empty list is returned exactly as storage gave it.
        if(items == null || items.size() <= 0){
            return new ArrayList<MOAInsuranceCategoryType>();
        }else{
            return items;
        }

    }

    /**
     * Returns whatever storage holds, null included, since both branches end with the same value;
     * the PaymentData setters below dereference this result.
     */
    public PaymentData getPaymentData() {

        PaymentData paymentData;

        if (storage.getPaymentData() != null) {
            paymentData = storage.getPaymentData();
        } else {
            paymentData = null;
        }

        return paymentData;

    }

    public List<InsuranceInstallmentData> getPaymentsSchedule() {

        List<InsuranceInstallmentData> installments = new ArrayList<InsuranceInstallmentData>();
        // Same pattern as the payer history: a missing or empty schedule becomes a new empty list,
        // otherwise storage's list is returned.
        if (storage.getPaymentsSchedule() == null || storage.getPaymentsSchedule().size() <= 0) {
            return installments;
        } else {
            return storage.getPaymentsSchedule();
        }

    }

    /**
     * Both calls go through PaymentData setters, so PaymentData must already exist in storage or
     * the first call fails on a null dereference.
     */
    public void clearSettlementData() {
        setItemsForSettlement2(null);
        setLatestPayment2(null);
    }

    /**
     * Resets the debtor, discipline, schedule flag, category and warning fields inside
     * PaymentData, plus the actual payer history held directly on storage; the PaymentData calls
     * need PaymentData to be present.
     */
    public void clearPaymentData() {
        setFinancialDiscipline2(null);
        setHasPaymentSchedule2(null);
        setDebtor2(null);
        setDebtorDescription2(null);
        setPayerHistoryActual(null);
        setInsuranceCategories2(null);
        setWarnings2(null);
    }

    /**
     * The schedule is cleared on storage and the balances inside PaymentData, so only the second
     * call depends on PaymentData existing.
     */
    public void clearScheduleData() {
        setPaymentsSchedule(null);
        setAccountBalances2(null);
    }

    /**
     * Searches latest payments first and then items for settlement, returning the first id match,
     * so an id present in both lists resolves to the latest payment entry; null comes back when
     * neither list holds it.
     */
    public InsuranceInstallmentData findInstallmentById(int installmentId) {

        if (getLatestPayment2() != null) {
            for (InsuranceInstallmentData installment : getLatestPayment2()) {
                if (installment.getID() == installmentId) {
                    return installment;
                }
            }
        }

        if (getItemsForSettlement2() != null) {
            for (InsuranceInstallmentData installment : getItemsForSettlement2()) {
                if (installment.getID() == installmentId) {
                    return installment;
                }
            }
        }

        return null;
    }

    /**
     * Falls back to the first settlement item when no id matches and returns null only for an
     * empty list; null entries are skipped while matching, but a null first entry can still be
     * returned as the fallback.
     */
    public InsuranceInstallmentData getInstallmentOrFirst(int installmentId) {

        for (InsuranceInstallmentData installment : getItemsForSettlement2()) {
            if (installment != null && installment.getID() == installmentId) {
                return installment;
            }
        }

        return getItemsForSettlement2().isEmpty() ? null : getItemsForSettlement2().get(0);
    }

    // --------------------------------- STORAGE --------------------------------------

    public void setAccountBalances2(List<AccountBalance> accountBalances) {
        // Each setter in this block calls a method on getPaymentData's result without a check, so
        // it needs a PaymentData already placed in storage.
        getPaymentData().setAccountBalances(accountBalances);
    }

    public void setAccountBalanceHistory2(List<MOAAccountBalanceHistory> accountBalanceHistory) {
        getPaymentData().setAccountBalanceHistory(accountBalanceHistory);
    }

    public void setDebtorDescription2(String debetorDescription) {
        getPaymentData().setDebtorDescription(debetorDescription);
    }

    public void setFinancialDiscipline2(String financialDiscipline) {
        getPaymentData().setFinancialDiscipline(financialDiscipline);
    }

    public void setHasPaymentSchedule2(Boolean hasPaymentSchedule) {
        getPaymentData().setHasPaymentSchedule(hasPaymentSchedule);
    }

    public void setInsuranceCategories2(List<MOAInsuranceCategoryType> insuranceCategories) {
        getPaymentData().setInsuranceCategories(insuranceCategories);
    }

    public void setDebtor2(Boolean debtor) {
        getPaymentData().setDebtor(debtor);
    }

    public void setItemsForSettlement2(List<InsuranceInstallmentData> itemsForSettlement) {
        getPaymentData().setItemsForSettlement(itemsForSettlement);
    }

    public void setLatestPayment2(List<InsuranceInstallmentData> latestPayments) {
        getPaymentData().setLatestPayment(latestPayments);
    }

    public void setWarnings2(List<MOAWarningType> warnings) {
        getPaymentData().setWarnings(warnings);
    }

    public List<MOAAccountBalanceHistory> getAccountBalanceHistory2() {
        // Unlike the list getters below, this returns null rather than an empty list when
        // PaymentData or its history is missing.
        return getPaymentData() != null ? getPaymentData().getAccountBalanceHistory() : null;
    }


    public List<AccountBalance> getAccountBalances2() {
        List<AccountBalance> balances = new ArrayList<AccountBalance>();
        // Returns a fresh empty list when PaymentData or its balances are missing, which lets
        // getTotalAccountBalance and hasAccountBalances iterate and size the result directly.
        return getPaymentData() != null && getPaymentData().getAccountBalances() != null ?
                getPaymentData().getAccountBalances() : balances;
    }

    // --------------------------------- STORAGE -------------------------------------

    public String findExecutionVariableSymbol(Integer executionId) {
        // Only items of type EXEKUCIA with the given id match. The first match wins, and the
        // result is an empty string when nothing matches or the settlement list is empty.
        String variableSymbol = "";
        for (InsuranceInstallmentData installment : getItemsForSettlement2()) {
            if(installment.getType().equals(
                    MOAInsurancePremiumTypeTypes.EXEKUCIA.getValue())
                    && installment.getID() == executionId) {
                variableSymbol = installment.getVariableSymbol();
                break;
            }
        }
        return variableSymbol;
    }

    public List<MOAWarningType> getWarnings2() {

        List<MOAWarningType> warnings = new ArrayList<MOAWarningType>();
        // Same fallback as the balances: a missing PaymentData or warnings list gives a new empty
        // list.
        return getPaymentData() != null && getPaymentData().getWarnings() != null ?
                getPaymentData().getWarnings() : warnings;
    }

    /**
     * These four setters write straight to storage rather than into PaymentData, so, unlike the
     * block above, they do not depend on PaymentData being present.
     */
    public void setNormeNia(List<MOANormeNiaType> normeNia) {
        storage.setNormeNia(normeNia);
    }

    public void setPaymentsSchedule(List<InsuranceInstallmentData> paymentsSchedule) {
        storage.setPaymentsSchedule(paymentsSchedule);
    }

    public void setPayerHistoryActual(List<MOAInsuranceCategoryType> payerHistoryActual) {
        storage.setPayerHistoryActual(payerHistoryActual);
    }

    public void setPayerHistory(List<MOAInsuranceCategoryType> payerHistory) {
        storage.setPayerHistory(payerHistory);
    }

    public List<MOAInsuranceCategoryType> getPayerHistory() {

        List<MOAInsuranceCategoryType> payerHistory = new ArrayList<MOAInsuranceCategoryType>();
        // A null or empty stored payer history gives a new empty list; otherwise storage's list is
        // returned.
        return storage.getPayerHistory() != null && storage.getPayerHistory().size() > 0 ?
                storage.getPayerHistory() : payerHistory;
    }

    public List<MOANormeNiaType> getNormeNia() {
        // Passed through with no null or empty check, unlike the other list getters here.
        return storage.getNormeNia();
    }

    public InsuranceInstallmentData findEarliestScheduledInstallment() {

        InsuranceInstallmentData earliestScheduled = null;

        for (InsuranceInstallmentData installment : getItemsForSettlement2()) {
            // Only SPLATKOVY_KALENDAR items are considered. The strict less-than keeps the first
            // of several items that share the earliest maturity, and null comes back when no such
            // item exists.
            if (installment.getType().equals(MOAInsurancePremiumTypeTypes.SPLATKOVY_KALENDAR.getValue())) {
                if ((earliestScheduled != null && installment.getMaturityDate() < earliestScheduled.getMaturityDate()) ||
                        earliestScheduled == null) {
                    earliestScheduled = installment;
                }
            }
        }

        return earliestScheduled;

    }

    public List<InsuranceInstallmentData> getInstallmentsByType(boolean ascending, MOAInsurancePremiumTypeTypes type) {

        // Filtering into a new list means the sort below never reorders the settlement items
        // themselves.
        List<InsuranceInstallmentData> filtered = new ArrayList<InsuranceInstallmentData>();

        List<InsuranceInstallmentData> installments = getItemsForSettlement2();

        for (InsuranceInstallmentData installment : installments) {
            if (installment.getType().equals(type.getValue())) {
                filtered.add(installment);
            }
        }

        // ascending true sorts by the reverse of InsuranceInstallmentData's natural order, and
        // false sorts by the natural order itself; that order is defined by the data class.
        if (ascending) {
            Collections.sort(filtered, Collections.<InsuranceInstallmentData>reverseOrder());
        } else {
            Collections.sort(filtered);
        }

        return filtered;

    }

    public List<InsuranceInstallmentData> getAdvanceInstallments(boolean ascending) {
        // Each of these three wrappers fixes one installment type and passes the ordering flag
        // through unchanged.
        return getInstallmentsByType(ascending, MOAInsurancePremiumTypeTypes.PREDDAVOK);
    }

    public List<InsuranceInstallmentData> getArrearsStatements(boolean ascending) {
        return getInstallmentsByType(ascending, MOAInsurancePremiumTypeTypes.VYKAZ_NEDOPLATKU);
    }

    public List<InsuranceInstallmentData> getReturnedOverpaymentInstallments(boolean ascending) {
        return getInstallmentsByType(ascending, MOAInsurancePremiumTypeTypes.NEOPRAVNENE_VRATENY_PREPLATOK);
    }

    /**
     * Each settlement item is tested only against the rule of the requested phase and kept if it
     * passes; the result is then sorted with the same flag handling as getInstallmentsByType.
     */
    public List<InsuranceInstallmentData> getInstallmentsForPhase(boolean ascending, CollectionPhase phase) {

        List<InsuranceInstallmentData> filtered = new ArrayList<InsuranceInstallmentData>();

        InsuranceInstallmentData linked;
        // today is the current local date at UTC midnight, and due is built the same way, so the
        // two compare as whole calendar days.
        long today = new LocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
        long due;

        for (InsuranceInstallmentData installment : getItemsForSettlement2()) {

            linked = null;
            // due is the first day of the month after maturity: a maturity on the 15th of a month
            // gives the 1st of the next month, and so does a maturity on that month's last day,
            // because plusMonths is applied before withDayOfMonth(1).
            due = new DateTime(installment.getMaturityDate()).toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).plusMonths(1).withDayOfMonth(1).getMillis();

            // Only a non-null, non-zero overlying id triggers a lookup, which searches latest
            // payments as well as settlement items; otherwise linked stays null, and both
            // PREEXECUTION and EXECUTION then reject the item.
            if (installment.getOverlyingItemID() != null && installment.getOverlyingItemID() != 0) {
                linked = findInstallmentById(installment.getOverlyingItemID());
            }

            switch (phase) {
                case ARREAR_RZ:
                    // ARREAR_RZ keeps NEDOPLATOK_ROCNY items with no overlying id whose maturity
                    // equals the fixed value or whose due date is still after today.
                    boolean arrearRz = installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue()) &&
                            installment.getOverlyingItemID() == null && (installment.getMaturityDate() == 32472144000000L
                            || today < due);
                    if (arrearRz) {
                        filtered.add(installment);
                    }
                    break;
                case ARREAR:
                    // ARREAR requires a null overlying id, so an item whose overlying id is 0
                    // skips the lookup above but is still kept out of both arrear phases.
                    boolean x1 = installment.getOverlyingItemID() == null;
                    // x7 is the counterpart of ARREAR_RZ for NEDOPLATOK_ROCNY: its due date has
                    // already passed and its maturity differs from the fixed value. When due
                    // equals today and the maturity is not the fixed value, the item falls into
                    // neither arrear phase.
                    boolean x2 = installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue()),
                            x3 = installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue()),
                            x4 = installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_POISTNE.getValue()),
                            x5 = installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_UROK.getValue()),
                            x6 = installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_ROCNY.getValue()),
                            x7 = installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue()) &&
                                    due < today &&
                                    installment.getMaturityDate() != 32472144000000L;
                    boolean arrear = x1 && ((x2 || x3) || (x4 || x5) || (x6 || x7));
                    if (arrear) {
                        filtered.add(installment);
                    }
                    break;
                case PREEXECUTION:
                    // PREEXECUTION and EXECUTION use the same six types and differ only in the
                    // linked item's type, PREDEXEKUCNI_VYZVA or EXEKUCIA. Where the arrear phases
                    // require no overlying id, these two require one that resolves to an item.
                    boolean preExecution = (installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_POISTNE.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_UROK.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_ROCNY.getValue())) &&
                            linked != null && linked.getType().equals(MOAInsurancePremiumTypeTypes.PREDEXEKUCNI_VYZVA.getValue());
                    if (preExecution) {
                        filtered.add(installment);
                    }
                    break;
                case EXECUTION:
                    boolean execution = (installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_POISTNE.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_UROK.getValue())
                            || installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_ROCNY.getValue())) &&
                            linked != null && linked.getType().equals(MOAInsurancePremiumTypeTypes.EXEKUCIA.getValue());
                    if (execution) {
                        filtered.add(installment);
                    }
                default:
                    break;
            }
        }

        if (ascending) {
            Collections.sort(filtered, Collections.<InsuranceInstallmentData>reverseOrder());
        } else {
            Collections.sort(filtered);
        }

        return filtered;

    }

    /**
     * Returns every settlement item that shares the given installment's overlying id, including
     * the installment itself when it is a settlement item; an installment without an overlying id
     * gives an empty list.
     */
    public List<InsuranceInstallmentData> findOverlyingInstallments(Integer installmentId) {

        List<InsuranceInstallmentData> filtered = new ArrayList<InsuranceInstallmentData>();

        // installmentId is unboxed for the lookup and the result is dereferenced, so the id must
        // be non-null and present in latest payments or settlement items.
        InsuranceInstallmentData installment = findInstallmentById(installmentId);

        if (installment.getOverlyingItemID() != null) {

            Integer referenceId = installment.getOverlyingItemID();

            for (InsuranceInstallmentData item : getItemsForSettlement2()) {
                if (item.getOverlyingItemID() != null && item.getOverlyingItemID().equals(referenceId)) {
                    filtered.add(item);
                }
            }

        }

        return filtered;

    }

    public List<InsuranceInstallmentData> getPayerInstallments(int payerId) {

        List<InsuranceInstallmentData> filtered = new ArrayList<InsuranceInstallmentData>();

        for (InsuranceInstallmentData installment : getItemsForSettlement2()) {
            // Keeps items of the eight listed types whose payer id equals payerId. Types outside
            // this set, such as EXEKUCIA or VYKAZ_NEDOPLATKU, are never returned.
            boolean x1 = installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_POISTNE.getValue()),
                    x2 = installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_UROK.getValue()),
                    x3 = installment.getType().equals(MOAInsurancePremiumTypeTypes.NEDOPLATOK_ROCNY.getValue()),
                    x4 = installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_POISTNE.getValue()),
                    x5 = installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_UROK.getValue()),
                    x6 = installment.getType().equals(MOAInsurancePremiumTypeTypes.VYMER_ROCNY.getValue()),
                    x7 = installment.getType().equals(MOAInsurancePremiumTypeTypes.PREDDAVOK.getValue()),
                    x8 = installment.getType().equals(MOAInsurancePremiumTypeTypes.SPLATKOVY_KALENDAR.getValue()),
                    x9 = installment.getPayerID() == payerId;
            boolean conditionMet = ((x1 || x2) || (x3 || x4) || (x5 || x6) || (x7 || x8)) && x9;
            if (conditionMet) {
                filtered.add(installment);
            }
        }

        // There is no ordering flag here; the result is always in natural order.
        Collections.sort(filtered);

        return filtered;
    }

    public List<MOAInsuranceCategoryType> getInsuranceCategories2() {
        // A missing PaymentData or category list gives a new empty list, so
        // getSortedInsuranceCategories and findInstallmentById-style loops can iterate safely.
        return getPaymentData() != null && getPaymentData().getInsuranceCategories() != null ?
                getPaymentData().getInsuranceCategories() : new ArrayList<MOAInsuranceCategoryType>();
    }

    public List<MOAInsuranceCategoryType> getSortedInsuranceCategories() {

        List<MOAInsuranceCategoryType> insuranceCategories = getInsuranceCategories2();
        insuranceCategories = insuranceCategories != null ? insuranceCategories : new ArrayList<MOAInsuranceCategoryType>();

        // Sorts in place in reverse of natural order. No copy is made, so the list object obtained
        // from PaymentData is itself reordered.
        Collections.sort(insuranceCategories, Collections.<MOAInsuranceCategoryType>reverseOrder());

        return insuranceCategories;

    }

    public MOAInsuranceCategoryType findInsuranceCategoryById(int insuranceCategoryId) {
        // Linear search that returns the first category with a matching id, or null.
        for (MOAInsuranceCategoryType insuranceCategory : getInsuranceCategories2()) {
            if (insuranceCategory.getID() == insuranceCategoryId) {
                return insuranceCategory;
            }
        }
        return null;
    }

    public List<InsuranceInstallmentData> getItemsForSettlement2() {
        // Returns a new empty list when data is missing, so the loops in this class never
        // null-check it; anything added to that empty list is not kept in PaymentData.
        return getPaymentData() != null && getPaymentData().getItemsForSettlement() != null ?
                getPaymentData().getItemsForSettlement()
                : new ArrayList<InsuranceInstallmentData>();
    }

    public List<InsuranceInstallmentData> getLatestPayment2() {
        // Returns null, not an empty list, when latest payments are missing, which is why
        // findInstallmentById and both counters check it before looping.
        return getPaymentData() != null && getPaymentData().getLatestPayment() != null ?
                getPaymentData().getLatestPayment() : null;
    }

    public AccountBalance getTotalAccountBalance() {

        // All five amounts start at zero before the loop adds each balance field by field. With no
        // balances, the result is an all-zero AccountBalance rather than null.
        BigDecimal bigIntZero = new BigDecimal(0);

        AccountBalance total = new AccountBalance();
        total.setAmountTotal(bigIntZero);
        total.setAmountOtherAssets(bigIntZero);
        total.setAmountOverdue(bigIntZero);
        total.setAmountDueDate(bigIntZero);
        total.setAmountUnchargedPayments(bigIntZero);

        for (AccountBalance accountBalance : getAccountBalances2()) {

            total.addTotal(accountBalance.getAmountTotal());
            total.addOtherAssets(accountBalance.getAmountOtherAssets());
            total.addOverdue(accountBalance.getAmountOverdue());
            total.addDueDate(accountBalance.getAmountDueDate());
            total.addUnchargedPayments(accountBalance.getAmountUnchargedPayments());

        }

        return total;

    }

    public boolean hasAccountBalances() {
        // getAccountBalances2 never returns null, so sizing it directly is enough.
        return getAccountBalances2().size() >= 1;
    }

    /**
     * Counts entries in latest payments and settlement items whose due date, the first day of the
     * month after maturity, is before today and whose residual amount is positive. An installment
     * present in both lists is counted once per list.
     */
    public long countOverdueInstallments() {

        long today = new LocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
        List<InsuranceInstallmentData> latestPayment = getLatestPayment2();
        List<InsuranceInstallmentData> itemsForSettlement2 = getItemsForSettlement2();

        long amount = 0;

        if (latestPayment != null) {
            for (InsuranceInstallmentData installment : latestPayment) {
                long dueDate = new DateTime(installment.getMaturityDate()).toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).plusMonths(1).withDayOfMonth(1).getMillis();

                // BigDecimal.compareTo returns -1, 0 or 1, so == 1 means the residual is greater
                // than zero; the residual must be non-null here.
                if(dueDate < today && installment.getAmountResidual().compareTo(BigDecimal.ZERO) == 1) {
                    amount++;
                }
            }
        }

        for (InsuranceInstallmentData installment : itemsForSettlement2) {
            long dueDate = new DateTime(installment.getMaturityDate()).toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).plusMonths(1).withDayOfMonth(1).getMillis();

            if (dueDate < today && installment.getAmountResidual().compareTo(BigDecimal.ZERO) == 1) {
                amount++;
            }
        }

        return amount;

    }

    /**
     * Counterpart of countOverdueInstallments with due on or after today. Each entry with a
     * positive residual therefore falls into exactly one of the two counts.
     */
    public long countUpcomingInstallments() {

        List<InsuranceInstallmentData> latestPayment = getLatestPayment2();
        List<InsuranceInstallmentData> itemsForSettlement2 = getItemsForSettlement2();
        long today = new LocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis();
        long dueDate;
        long amount = 0;

        if (latestPayment != null && latestPayment.size() > 0) {

            for (InsuranceInstallmentData installment : latestPayment) {
                dueDate = new DateTime(installment.getMaturityDate()).toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).plusMonths(1).withDayOfMonth(1).getMillis();

                if (dueDate >= today && installment.getAmountResidual().compareTo(BigDecimal.ZERO) == 1) {
                    amount++;
                }
            }
        }

        for (InsuranceInstallmentData installment : itemsForSettlement2) {
            long due = new DateTime(installment.getMaturityDate()).toLocalDate().toDateTimeAtStartOfDay(DateTimeZone.UTC).plusMonths(1).withDayOfMonth(1).getMillis();

            if (due >= today && installment.getAmountResidual().compareTo(BigDecimal.ZERO) == 1) {
                amount++;
            }
        }

        return amount;

    }

    /**
     * A detail is active when its active-insurance flag is TRUE, its premium total is positive, or
     * its payment total is positive; a null flag or total counts as not active.
     */
    private boolean isActive(MOAAccountBalanceDetailType accountBalanceDetail) {

        boolean hasActivity = accountBalanceDetail.getPremiumAmountTotal() != null
                && accountBalanceDetail.getPremiumAmountTotal().compareTo(BigDecimal.ZERO) == 1;

        boolean hasPayment = accountBalanceDetail.getPaymentAmountTotal() != null
                && accountBalanceDetail.getPaymentAmountTotal().compareTo(BigDecimal.ZERO) == 1;

        return (accountBalanceDetail.getHasActiveInsurance() != null ? accountBalanceDetail.getHasActiveInsurance() : false)
                || hasActivity || hasPayment;
    }

    /**
     * Mutates and returns the given list. Periods 13, 21 and 22 are kept unless period 13 falls in
     * the current year. Items dated after the current year are removed, and so are items from the
     * current month onward in the current year. Older items are removed until the first one with
     * active insurance, where the walk stops.
     */
    private List<MOAAccountBalanceDetailType> filterRelevantBalances(List<MOAAccountBalanceDetailType> balances) {

        DateTime clock = DateTime.now(DateTimeZone.UTC);

        int currentYear = clock.getYear();
        int currentMonth = clock.getMonthOfYear();

        int itemYear, itemPeriod;

        // The walk runs in reverse natural order because it stops at its first active item, and
        // every item after that one is left untouched.
        Collections.sort(balances, Collections.<MOAAccountBalanceDetailType>reverseOrder());

        for (Iterator<MOAAccountBalanceDetailType> it = balances.iterator(); it.hasNext(); ) {

            MOAAccountBalanceDetailType balanceItem = it.next();

            itemYear = extractYear(balanceItem.getPeriod());
            itemPeriod = extractMonth(balanceItem.getPeriod());

            // Example for the seventh month of year Y: Y13 and Y07 are removed, and Y06 without
            // active insurance is removed. Y05 with active insurance ends the loop, so Y05 and
            // everything sorted after it stay.
            boolean removeCondition1 = itemYear == currentYear && itemPeriod == 13;
            boolean ignoreCondition1 = itemPeriod != 13 && itemPeriod != 21 && itemPeriod != 22;
            boolean ignoreCondition2 = itemYear <= currentYear;
            boolean ignoreCondition3 = itemYear != currentYear || itemPeriod < currentMonth;

            if (removeCondition1) {
                it.remove();
            } else if (!ignoreCondition1) {
                // Periods 13, 21 and 22 are kept as they are.
                continue;
            } else if (ignoreCondition2) {
                if (!ignoreCondition3) {
                    it.remove();
                } else {
                    if (!Boolean.TRUE.equals(balanceItem.getHasActiveInsurance())) {
                        it.remove();
                    } else {
                        // Stopping here keeps this item and every later item in sort order,
                        // whatever their period or activity.
                        break;
                    }
                }
            } else {
                it.remove();
            }

        }

        return balances;

    }

    /**
     * Sorts the given list in place by natural order and returns the year, not the period, of the
     * first active item in that order; null when no item is active.
     */
    public Integer findLatestActivePeriod(List<MOAAccountBalanceDetailType> accountBalanceDetails) {

        Collections.sort(accountBalanceDetails);
        Integer period = null;

        for (MOAAccountBalanceDetailType accountBalanceDetail : accountBalanceDetails) {
            if (isActive(accountBalanceDetail)) {
                period = accountBalanceDetail.getPeriod();
                break;
            }
        }

        return period != null ? Integer.valueOf(extractYear(period)) : null;

    }

    /**
     * Removes in place the items whose year is before year and returns the same list. A null year,
     * or a null or empty list, returns a new empty list instead.
     */
    private List<MOAAccountBalanceDetailType> removeBeforeYear(Integer year, List<MOAAccountBalanceDetailType> balances) {

        if (year == null || balances == null || balances.size() < 1) {
            return new ArrayList<MOAAccountBalanceDetailType>();
        }

        for (Iterator<MOAAccountBalanceDetailType> it = balances.iterator(); it.hasNext(); ) {

            MOAAccountBalanceDetailType accountBalanceDetail = it.next();

            if (extractYear(accountBalanceDetail.getPeriod()) < year) {
                it.remove();
            }

        }

        return balances;

    }

    /**
     * Periods hold a year times 100 plus a two-digit part: 123413 / 100 is 1234 by integer
     * division, which already truncates before Math.floor sees the value.
     */
    public static int extractYear(int date) {
        return (int) Math.floor(date / 100);
    }

    public int extractMonth(int date) {
        // 123413 - 1234 * 100 gives 13, so the values above 12 that the filters test, such as 13,
        // 21 and 22, come through unchanged.
        return date - (extractYear(date) * 100);
    }

    public static int daysSince(long millis) {
        // Delegates to DateUtil with no logic of its own.
        return DateUtil.daysSince(millis);
    }

    private List<MOAAccountBalanceDetailType> removeEmptyYearEnd(
            List<MOAAccountBalanceDetailType> accountBalanceDetails) {

        for (Iterator<MOAAccountBalanceDetailType> it = accountBalanceDetails.iterator(); it.hasNext(); ) {
            MOAAccountBalanceDetailType accountBalanceDetail = it.next();

            // Drops period-13 items whose premium and payment totals are both zero. The totals are
            // read only for period-13 items, and there they must be non-null.
            if (extractMonth(accountBalanceDetail.getPeriod()) == 13
                    && accountBalanceDetail.getPremiumAmountTotal().compareTo(BigDecimal.ZERO) == 0
                    && accountBalanceDetail.getPaymentAmountTotal().compareTo(BigDecimal.ZERO) == 0) {
                it.remove();
            }
        }

        return accountBalanceDetails;

    }

    /**
     * Joins the two lists by period: each main item absorbs every unfinished item with the same
     * period through add, and unmatched items from either list are kept. For example, main periods
     * A and B with unfinished B and C give A, B merged, then C.
     */
    public List<MOAAccountBalanceDetailType> mergeBalanceDetails(List<MOAAccountBalanceDetailType> accountBalanceDetails,
                                                                 List<MOAAccountBalanceDetailType> accountBalanceUnfinishedDetails) {

        // When one list is empty, the other input list object itself is returned rather than a
        // copy.
        if (accountBalanceDetails.size() < 1 && accountBalanceUnfinishedDetails.size() < 1) {
            return new ArrayList<MOAAccountBalanceDetailType>();
        } else if (accountBalanceDetails.size() > 0 && accountBalanceUnfinishedDetails.size() < 1) {
            return accountBalanceDetails;
        } else if (accountBalanceDetails.size() < 1 && accountBalanceUnfinishedDetails.size() > 0) {
            return accountBalanceUnfinishedDetails;
        } else {

            boolean breakFlag;

            List<MOAAccountBalanceDetailType> mergedBalanceDetails =
                    new ArrayList<MOAAccountBalanceDetailType>();

            for (MOAAccountBalanceDetailType accountBalanceDetail : accountBalanceDetails) {
                breakFlag = false;

                for (Iterator<MOAAccountBalanceDetailType> it = accountBalanceUnfinishedDetails.iterator();
                     it.hasNext(); ) {
                    MOAAccountBalanceDetailType accountBalanceUnfinishedDetail = it.next();

                    // Every unfinished item with the same period is combined and removed from the
                    // unfinished list, so each unfinished item is used at most once. Several
                    // matches for one period give several merged entries.
                    if (accountBalanceUnfinishedDetail.getPeriod() == accountBalanceDetail.getPeriod()) {
                        mergedBalanceDetails.add(accountBalanceDetail.add(accountBalanceUnfinishedDetail));
                        it.remove();
                        breakFlag = true;
                    }
                }

                if (!breakFlag) {
                    mergedBalanceDetails.add(accountBalanceDetail);
                }

            }

            // Only unfinished items that matched no main period remain here, and they are appended
            // after all main items.
            for (MOAAccountBalanceDetailType accountBalanceUnfinishedDetail : accountBalanceUnfinishedDetails) {
                mergedBalanceDetails.add(accountBalanceUnfinishedDetail);
            }

            return mergedBalanceDetails;

        }

    }

    public List<MOAAccountBalanceDetailType> buildAccountBalanceDetails(List<MOAAccountBalanceHistory> balanceHistory) {
        // The order matters. collectBalanceDetails first cuts and merges the histories,
        // filterRelevantBalances then drops periods by date and activity, and removeEmptyYearEnd
        // last removes the zero year-end items that survived.
        return removeEmptyYearEnd(filterRelevantBalances(collectBalanceDetails(balanceHistory)));
    }

    private List<MOAAccountBalanceDetailType> collectBalanceDetails(List<MOAAccountBalanceHistory> balanceHistory) {

        // Accepts at most two histories: one gives the detail list directly, and two give a main
        // list plus an unfinished list. A null, empty or longer history list ends in an empty
        // result.
        List<MOAAccountBalanceDetailType> accountBalanceDetails = new ArrayList<MOAAccountBalanceDetailType>(),
                accountBalanceUnfinishedDetails = new ArrayList<MOAAccountBalanceDetailType>();

        Integer accountBalanceYear, accountBalanceUnfinishedYear = null,
                latestActiveYear = null;

        DateTime clock = DateTime.now(DateTimeZone.UTC);
        int currentYear = clock.getYear();

        if (balanceHistory != null && balanceHistory.size() > 2) {

            // Received more than 2 objects, which should be impossible.

            new Throwable("Something wrong with countBalanceHistory - it has more then 2 items..");

        } else if (balanceHistory != null) {

            if (balanceHistory.size() == 1) {

                // The items are copied into a new list so that the sorting and removals below
                // leave the history's own list alone.
                accountBalanceDetails = new ArrayList<MOAAccountBalanceDetailType>(balanceHistory.get(0).getItems());

                latestActiveYear = findLatestActivePeriod(accountBalanceDetails);

            } else if (balanceHistory.size() == 2) {

                // Both lists are cut to a common starting year below and then merged.

                accountBalanceDetails = new ArrayList<MOAAccountBalanceDetailType>(balanceHistory.get(0).getItems());

                latestActiveYear = findLatestActivePeriod(accountBalanceDetails);

                accountBalanceUnfinishedDetails = new ArrayList<MOAAccountBalanceDetailType>(
                        balanceHistory.get(1).getItems());

                accountBalanceUnfinishedYear = findLatestActivePeriod(accountBalanceUnfinishedDetails);

            } else {

                /**
                 * In this case return an empty list of account balance details.
                 */

                return new ArrayList<MOAAccountBalanceDetailType>();

            }

        } else {

            return new ArrayList<MOAAccountBalanceDetailType>();

        }

        // The cutoff year is the earlier of the main list's first active year and the current
        // year. For current year Y, a main active year of Y-3 gives Y-3; if the unfinished list's
        // active year is Y-5 the cutoff becomes Y-5, and if it is Y-1 the cutoff stays Y-3.
        accountBalanceYear = latestActiveYear == null || latestActiveYear >= currentYear ?
                currentYear : latestActiveYear;

        accountBalanceUnfinishedYear = accountBalanceUnfinishedYear == null || accountBalanceUnfinishedYear >= accountBalanceYear
                ? accountBalanceYear : accountBalanceUnfinishedYear;

        // Both lists are cut at the same year, so the merge only combines periods from that year
        // onward.
        accountBalanceDetails = removeBeforeYear(accountBalanceUnfinishedYear,
                accountBalanceDetails);

        accountBalanceUnfinishedDetails = removeBeforeYear(accountBalanceUnfinishedYear,
                accountBalanceUnfinishedDetails);

        return mergeBalanceDetails(accountBalanceDetails,
                accountBalanceUnfinishedDetails);

    }

}
