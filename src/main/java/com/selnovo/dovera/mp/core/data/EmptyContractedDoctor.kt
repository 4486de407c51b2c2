/*
 * ContractedDoctor with zero ids, blank code and name and no address; isEmpty always returns true.
 */
package com.selnovo.dovera.mp.core.data

class EmptyContractedDoctor : ContractedDoctor(
    providerId = 0,
    doctorId = 0,
    departmentId = 0,
    doctorCode = "",
    doctorName = "",
    commercialAddress = null
) {

    override fun isEmpty(): Boolean = true
}
