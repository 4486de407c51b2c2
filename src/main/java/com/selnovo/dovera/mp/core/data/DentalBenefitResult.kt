/*
 * Common contract for dental benefit results, exposing whether a result is valid.
 */
package com.selnovo.dovera.mp.core.data

interface DentalBenefitResult {
    val isValid : Boolean
}
