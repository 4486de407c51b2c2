/*
 * Plain provider record with an optional address; isEmpty returns false unless overridden.
 */
package com.selnovo.dovera.mp.core.data

open class ContractedProvider(
    val id: Int,
    val name: String,
    val departmentId: Int,
    val residentialAddress: CommercialAddress?
) {
    open fun isEmpty() : Boolean { return false }
}
