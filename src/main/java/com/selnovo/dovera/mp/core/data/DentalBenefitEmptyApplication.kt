package com.selnovo.dovera.mp.core.data

/**
 * Stands for "no application selected"; it is never valid.
 */
class DentalBenefitEmptyApplication : DentalBenefitApplication() {
    override fun isValid(): Boolean = false
}
