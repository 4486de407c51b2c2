package com.selnovo.dovera.mp.core.data

class DentalBenefitDataFactory {
    companion object {
        /**
         * Builds a local record without server data: not eligible, zero amounts, default
         * BankAccounts, and the EU-insured reason code.
         */
        fun createDataForEuPoiChild(subjectId: String, subjectName: String?): DentalBenefitData {
            val summary = DentalBenefitDataSummary(
                subjectId = subjectId,
                subjectName = subjectName,
                maxRefund = 0,
                totalUnpaidRealization = 0,
                totalRemainingRefund = 0,
                isEligible = false,
                appliedBy = emptyList(),
                birthdaysInThisYear = "",
                reason = DentalBenefitNotEnabledReason.R_EU_INSURED.value,
                null
            )

            val bankAccounts = BankAccounts()
            return DentalBenefitData(summary, bankAccounts)
        }
    }
}
