/*
 * Mirrors one application entry as the backend returns it, with nullable fields for data the
 * response may omit. The status stays a raw string, and submission and exam dates are epoch
 * milliseconds; JalsaVexApplicationListConverter maps both into the domain model.
 * declarationOfOath is true unless the caller supplies another value.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexReceipt
import java.math.BigDecimal
import java.util.Date

data class JalsaVexApplicationDto(
    val applicationStatus: String,
    val applicationToken: String,
    val bankAccount: MOABankConnection?,
    val legalRepresentative: LegalRepresentative?,
    var providerOcularist: JalsaVexProvider?,
    val providerOptics: JalsaVexProvider?,
    val refundDate: Date?,
    val receiptData: List<JalsaVexReceipt>?,
    val hasPreventiveExam: Boolean?,
    val refundedSum: BigDecimal?,
    val requiredPayment: BigDecimal?,
    val refusalReason: String?,
    val subjectID: String?,
    val submissionDate: Long?,
    val voucherData: VoucherData?,
    val name: String?,
    val declarationOfOath: Boolean = true
)
