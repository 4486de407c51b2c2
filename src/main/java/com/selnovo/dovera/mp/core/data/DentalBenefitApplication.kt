/*
 * Gson-mapped dental benefit application with its token, status code, dates, refund figures,
 * provider and branch. Every constructor parameter has a default, so an instance can be built with
 * no arguments. Only applicationStatus and dentalCareRealized can be changed after construction.
 * The status is kept as a raw string and turned into a DentalBenefitApplicationState each time
 * applicationStatusType is read.
 */
package com.selnovo.dovera.mp.core.data

import java.util.Date

import com.google.gson.annotations.SerializedName

open class DentalBenefitApplication(
    @SerializedName("applicationToken")
    val applicationToken: String = "",

    @SerializedName("applicationStatus")
    var applicationStatus: String = DentalBenefitApplicationState.UNKNOWN.value,

    @SerializedName("period")
    val period: String? = null,

    @SerializedName("applicationFilingDate")
    val applicationFilingDate: Date? = null,

    @SerializedName("applicationExpiryDate")
    val applicationExpiryDate: Date? = null,

    @SerializedName("refusalReason")
    val refusalReason: String? = null,

    @SerializedName("refundedSum")
    val refundedSum: String? = null,

    @SerializedName("provider")
    val provider: MoaDentalBenefitProviderType? = null,

    @SerializedName("name")
    val name: String? = null,

    @SerializedName("maxRefund")
    val maxRefund: Int? = null,

    @SerializedName("dateOfRefund")
    val dateOfRefund: Date? = null,

    @SerializedName("subjectID")
    val subjectId: String? = null,

    @SerializedName("isObtaTec")
    val isObtaTec: Boolean = false,

    @SerializedName("dentalcareRealized")
    var dentalCareRealized: Date? = null,

    @SerializedName("hasGPExam")
    val hasGpExam: Boolean? = null,

    @SerializedName("branchOffice")
    val branchOffice: ObtaTecBranch? = null
) {

    /**
     * Recomputed on every read, so a changed applicationStatus shows up at once; codes that match
     * no constant give UNKNOWN, as does the default status.
     */
    val applicationStatusType: DentalBenefitApplicationState
        get() {
            return DentalBenefitApplicationState.getType(applicationStatus)
        }

    /**
     * Returns true for every instance of this class; subclasses may override it.
     */
    open fun isValid(): Boolean {
        return true
    }

}
