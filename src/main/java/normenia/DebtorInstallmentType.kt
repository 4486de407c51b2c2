package normenia

/**
 * The payment discipline case a help screen explains; passed between screens by its ordinal.
 */
enum class DebtorInstallmentType {
    HAS_PAYMENT_SCHEDULE,
    PAID_LATE,
    WITHOUT_INSTALLMENT,
    WITH_INSTALLMENT,
    PREMIUMS_DEBTOR
}
