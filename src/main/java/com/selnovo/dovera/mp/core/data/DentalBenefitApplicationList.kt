/*
 * Wraps the list of applications found under the JSON key moadentalBenefitApplicationType.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

data class DentalBenefitApplicationList(
    @SerializedName("moadentalBenefitApplicationType")
    val dentalBenefitApplicationsList: List<DentalBenefitApplication>
)
