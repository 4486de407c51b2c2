/*
 * Builds a DentalBenefitData locally, with a summary marked as not enabled for the R_EU_INSURED
 * reason.
 */
package com.selnovo.dovera.mp.core.data

class DentalBenefitDataFactory {
    companion object {
        fun createDataForEuPoiChild(subjectId: String, subjectName: String?): DentalBenefitData {
            // Every count is zero, there are no exam types or applications and refund is disabled;
            // only subject id and name come from the caller.
            val summary = DentalBenefitDataSummary(
                subjectId = subjectId,
                name = subjectName,
                applicationsRegisteredCount = 0,
                applicationsAvailableForRefund = 0,
                maxRefundPerApplication = 0,
                enabledRefund = false,
                examTypes = emptyList(),
                newApplicationToken = "",
                notEnabledReason = DentalBenefitNotEnabledReason.R_EU_INSURED.value,
                applications = null
            )

            // Built with its defaults, so bankAccounts is not null for this subject.
            val bankAccounts = BankAccounts()
            return DentalBenefitData(summary, bankAccounts)
        }
    }
}
