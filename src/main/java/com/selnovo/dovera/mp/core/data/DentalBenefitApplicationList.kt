package com.selnovo.dovera.mp.core.data

import l9.SerializedName

/**
 * Wraps the list under the server key moadentalBenefitApplicationType.
 */
data class DentalBenefitApplicationList(
    @SerializedName("moadentalBenefitApplicationType")
    val dentalBenefitApplicationsList: List<DentalBenefitApplication>
)
