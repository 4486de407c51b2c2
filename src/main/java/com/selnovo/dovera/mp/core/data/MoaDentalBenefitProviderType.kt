/*
 * Immutable record pairing numeric doctor, provider and department IDs with a doctor's code and
 * display name.
 */
package com.selnovo.dovera.mp.core.data

data class MoaDentalBenefitProviderType(
        val doctorId: Int,
        val providerId: Int,
        val departmentId: Int,
        val doctorCode: String,
        val doctorName: String
)
