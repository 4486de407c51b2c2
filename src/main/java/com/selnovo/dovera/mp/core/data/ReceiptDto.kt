/*
 * Receipt record whose fields may all be null; the payment amount is kept as BigDecimal to keep
 * decimals exact.
 */
package com.selnovo.dovera.mp.core.data

import java.math.BigDecimal

data class ReceiptDto(
        val id: String?,
        val businessCheckCode: String?,
        val cashRegisterID: String?,
        val receiptDateTime: String?,
        val orderNumber: String?,
        val payment: BigDecimal?
)
