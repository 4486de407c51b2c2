package com.selnovo.dovera.mp.jalsavex.model

import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.core.model.MOADocumentType
import java.math.BigDecimal
import java.util.Calendar
import java.util.Date

/**
 * Being a data class, equals and hashCode cover every field, including the mutable ones, so
 * changing a var alters its hash while it sits in a hashed collection.
 */
data class JalsaVexApplication(
    /**
     * Internal ID of application in app. Assigned when object is created
     */
    val applicationToken: String,
    /**
     * Application state. Indicates the state in which the application is and how to treat it
     */
    var applicationStatus: JalsaVexApplicationState,
    var providerOcularist: JalsaVexProvider?,
    val receiptIntervalEnd: Date?,
    var hasPreventiveExam: Boolean?,
    val ppvIntervalEnd: Date?,
    val refundDate: Date?,
    val refundedSum: BigDecimal?,
    /**
     * Null if application was just created
     */
    val submissionDate: Date?,
    var providerOptics: JalsaVexProvider?,
    var rightValue: String?,
    var rightCode: LensType?,
    var leftValue: String?,
    var leftCode: LensType?,
    var hasFrame: Boolean?,
    var doctorVisitDate: Date?,
    var prescription: MOADocumentType?,
    var legalRepresentative: LegalRepresentative?,
    var receipts: List<JalsaVexReceipt>,
    var bankAccount: MOABankConnection?,
    var declarationOfOath: Boolean,
    val refusalReason: String?,
    val subjectId: String?,
    val name: String?,
    var minReceiptDate: Long?
) {
    /**
     * Starts a new application in CREATED_E with no receipts, the declaration unset and all other
     * details null. minReceiptDate is creation time minus minReceiptDateAgeDays in epoch millis,
     * keeping the time of day; for example 30 gives exactly 30 days before now.
     */
    constructor(token: String, subjectId: String?, name: String, minReceiptDateAgeDays: Int) : this(
        token,
        JalsaVexApplicationState.CREATED_E,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        null,
        emptyList(),
        null,
        false,
        null,
        subjectId,
        name,
        // earliest allowed receipt date: the given number of days before now
        Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, minReceiptDateAgeDays * -1) }.timeInMillis
    )
}
