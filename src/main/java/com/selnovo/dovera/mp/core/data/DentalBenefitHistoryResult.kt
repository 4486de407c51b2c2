/*
 * Wraps the application history list from a response, which defaults to empty.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

data class DentalBenefitHistoryResult(
        @SerializedName("moaDentalBenefitApplicationTypes") val dentalBenefitHistoryList: List<DentalBenefitApplication> = listOf()
) : BaseResponse() {

    /**
     * A null subjectId returns an empty list; otherwise only that subject's entries are kept, and
     * entries flagged isObtaTec are excluded.
     */
    fun findHistoryBySubjectId(subjectId: String?): List<DentalBenefitApplication> {
        return subjectId?.let { sId ->
            dentalBenefitHistoryList.filter { it.subjectId == sId && !it.isObtaTec }
        } ?: listOf()
    }
}
