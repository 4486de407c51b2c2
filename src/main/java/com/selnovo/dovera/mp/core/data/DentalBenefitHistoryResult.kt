package com.selnovo.dovera.mp.core.data

import l9.c_2

data class DentalBenefitHistoryResult(
        @c_2("moaDentalBenefitApplicationTypes") val dentalBenefitHistoryList: List<DentalBenefitApplication> = listOf()
) : BaseResponse() {

    /**
     * A null subjectId gives an empty list, and dental package entries are always excluded.
     */
    fun findHistoryBySubjectId(subjectId: String?): List<DentalBenefitApplication> {
        return subjectId?.let { sId ->
            dentalBenefitHistoryList.filter { it.subjectId == sId && !it.isObtaTec }
        } ?: listOf()
    }
}
