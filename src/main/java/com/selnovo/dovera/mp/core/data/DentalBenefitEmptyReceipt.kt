/*
 * Receipt returned by DentalBenefitReceipt.fromString for null or unparseable input. Every field
 * is null and isEmpty is true.
 */
package com.selnovo.dovera.mp.core.data

class DentalBenefitEmptyReceipt : DentalBenefitReceipt(
        id = null,
        businessCheckCode = null,
        cashRegisterID = null,
        receiptDateTime = null,
        orderNumber = null,
        payment = null,
        offline = null
) {
    override val isEmpty: Boolean
        get() = true
}
