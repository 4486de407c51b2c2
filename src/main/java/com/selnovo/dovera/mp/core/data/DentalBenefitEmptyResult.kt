/*
 * Result whose isValid is always false, for callers that need a non-null result.
 */
package com.selnovo.dovera.mp.core.data

class DentalBenefitEmptyResult : DentalBenefitResult {
    override val isValid: Boolean
        get() = false
}
