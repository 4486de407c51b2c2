package com.selnovo.dovera.mp.core.data

/**
 * Stands in for a missing doctor, with zeroed keys and blank contact fields; check isEmpty rather
 * than these values.
 */
class EmptyContractedDoctor : ContractedDoctor(
    insuredKey = 0,
    insurerCode = 0,
    lastVisitMillis = 0,
    lastVisitInstitutionName = "",
    phoneNumber = "",
    email = null
) {

    override val isEmpty: Boolean
        get() = true
}
