/*
 * Gson-mapped record linking a doctor and doctor code to a provider and department, with an
 * optional address read from the JSON key address.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

open class ContractedDoctor(
    @SerializedName("providerId")
    val providerId: Int,

    @SerializedName("doctorId")
    val doctorId: Int,

    @SerializedName("departmentId")
    val departmentId: Int,

    @SerializedName("doctorCode")
    val doctorCode: String,

    @SerializedName("doctorName")
    val doctorName: String,

    @SerializedName("address")
    val commercialAddress: CommercialAddress?
) {
    /**
     * Returns false for every instance of this class; subclasses may override it.
     */
    open fun isEmpty() : Boolean { return false }
}
