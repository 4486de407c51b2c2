/*
 * Holds one subject's dental benefit status as deserialized by Gson, and derives refund
 * eligibility from the raw reason code and the remaining application count. Both refund checks go
 * through isNotEnabledReason, which maps the reason string with
 * DentalBenefitNotEnabledReason.getType.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName
import java.util.Date

data class DentalBenefitDataSummary(
        @SerializedName("subjectID") val subjectId: String,
        @SerializedName("name") val name: String?,
        @SerializedName("applicationsRegisteredCount") val applicationsRegisteredCount: Int,
        @SerializedName("applicationsAvailableForRefund") val applicationsAvailableForRefund: Int,
        @SerializedName("maxRefundPerApplication") val maxRefundPerApplication: Int,
        @SerializedName("enabledRefund") val enabledRefund : Boolean,
        @SerializedName("examTypes") private val examTypes: List<String>?,
        @SerializedName("newApplicationToken") val newApplicationToken: String = "",
        @SerializedName("notEnabledReason") val notEnabledReason: String? = null,
        @SerializedName("applications") val applications: DentalBenefitApplicationList? = null,
        @SerializedName("gpexamIntervalEnd") val gpexamIntervalEnd: Date? = null,
        @SerializedName("gpexamIntervalEndDays") val gpexamIntervalEndDays: Int = 90,
        @SerializedName("obtaTec") val obtaTec: ObtaTecDto? = null
) {
    /**
     * True only when the reason maps to R_NULL, meaning it is null or empty, and no refunds
     * remain. A negative count makes both this and isEligibleForRefund false.
     */
    fun hasSpentAllRefunds() = isNotEnabledReason(DentalBenefitNotEnabledReason.R_NULL) && applicationsAvailableForRefund == 0

    fun isEligibleForRefund() = isNotEnabledReason(DentalBenefitNotEnabledReason.R_NULL) && applicationsAvailableForRefund > 0

    /**
     * A missing list gives an empty result, and unrecognized codes become UNKNOWN rather than
     * being dropped.
     */
    fun examTypes() = examTypes.orEmpty()
            .map { DentalBenefitExamType.toExamType(it) }

    fun isNotEnabledReason(notEnabledReasonType: DentalBenefitNotEnabledReason): Boolean {
        return DentalBenefitNotEnabledReason.getType(notEnabledReason) == notEnabledReasonType
    }
}
