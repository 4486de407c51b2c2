/*
 * Response holding dental benefit data per subject, with lookups that match the id against each
 * summary's subjectId.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

data class DentalBenefitDataResponse(
    @SerializedName("moaDataForDentalBenefitType")
    val dentalBenefitDataList: List<DentalBenefitData> = emptyList()
) : BaseResponse() {
    /**
     * A null id gives null; otherwise the first entry whose summary matches, or null if none does.
     */
    fun findDentalBenefitBySubjectId(subjectId: String?): DentalBenefitData? {
        return subjectId?.let {
            dentalBenefitDataList.firstOrNull { it.summary?.subjectId == subjectId }
        }
    }

    /**
     * Any miss along the chain, including a null id, a missing summary or missing accounts, ends
     * as an empty list.
     */
    fun findBankAccountsBySubjectId(subjectId: String?): List<MOABankConnection> {
        return subjectId?.let {
            dentalBenefitDataList.firstOrNull { it.summary?.subjectId == subjectId }?.bankAccounts?.moaBankConnection
        } ?: emptyList()
    }
}
