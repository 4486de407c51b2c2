/*
 * Plain open holder for doctor and provider identifiers, codes, names and an address.
 */
package com.selnovo.dovera.mp.jalsavex.model

open class JalsaVexProvider(
    val doctorId: Int?,
    val providerId: Int,
    val departmentId: Int,
    val doctorCode: String?,
    val doctorName: String?,
    val providerCode: String,
    val providerName: String,
    val address: String
)
