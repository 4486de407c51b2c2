package com.selnovo.dovera.mp.core.data

import l9.c_2
import java.util.Date

data class DentalBenefitDataSummary(
        @c_2("subjectID") val subjectId: String,
        @c_2("name") val name: String?,
        @c_2("applicationsRegisteredCount") val applicationsRegisteredCount: Int,
        @c_2("applicationsAvailableForRefund") val applicationsAvailableForRefund: Int,
        @c_2("maxRefundPerApplication") val maxRefundPerApplication: Int,
        @c_2("enabledRefund") val enabledRefund : Boolean,
        @c_2("examTypes") private val examTypes: List<String>?,
        @c_2("newApplicationToken") val newApplicationToken: String = "",
        @c_2("notEnabledReason") val notEnabledReason: String? = null,
        @c_2("applications") val applications: DentalBenefitApplicationList? = null,
        @c_2("gpexamIntervalEnd") val gpexamIntervalEnd: Date? = null,
        @c_2("gpexamIntervalEndDays") val gpexamIntervalEndDays: Int = 90,
        @c_2("obtaTec") val obtaTec: ObtaTecDto? = null
) {
    /**
     * R_NULL covers a null or empty notEnabledReason, so a zero count counts as all refunds spent
     * only when no blocking reason is set.
     */
    fun hasSpentAllRefunds() = isNotEnabledReason(DentalBenefitNotEnabledReason.R_NULL) && applicationsAvailableForRefund == 0

    /**
     * The same reason check applies here, so any blocking reason makes this false whatever the
     * remaining count.
     */
    fun isEligibleForRefund() = isNotEnabledReason(DentalBenefitNotEnabledReason.R_NULL) && applicationsAvailableForRefund > 0

    /**
     * A null list gives an empty result, and unrecognised codes become UNKNOWN rather than being
     * dropped.
     */
    fun examTypes() = examTypes.orEmpty()
            .map { DentalBenefitExamType.toExamType(it) }

    fun isNotEnabledReason(notEnabledReasonType: DentalBenefitNotEnabledReason): Boolean {
        return DentalBenefitNotEnabledReason.getType(notEnabledReason) == notEnabledReasonType
    }
}
