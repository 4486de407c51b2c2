/*
 * Builds the domain application list from a summary DTO, producing one application per entry of
 * the nested application list and yielding an empty list when either nesting level is null. Each
 * entry's own fields are copied across, while the subject id, PPV interval end and receipt
 * interval length come from the summary and are shared by every produced application.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplicationState
import com.selnovo.dovera.mp.jalsavex.model.LensType
import app.util.isNotNull
import java.util.Calendar
import java.util.Date

class JalsaVexSummaryToApplicationsConverter {

    fun toDomain(external: JalsaVexSummaryDto): List<JalsaVexApplication> {
        return external
            .applications
            ?.moaoptiBenApplicationType
            ?.map {
                // Lens diopters are kept only when the matching product code is present, and
                // hasFrame is true exactly when a frame product code exists.
                JalsaVexApplication(
                    applicationToken = it.applicationToken,
                    applicationStatus = JalsaVexApplicationState.getType(it.applicationStatus),
                    providerOcularist = it.providerOcularist,
                    receiptIntervalEnd = it.voucherData?.examDate?.let {
                        // The receipt interval end is the exam date moved forward by
                        // receiptIntervalEndInDays, for example an exam on 1 March with 30 days
                        // gives 31 March. A null day count adds nothing, and a null exam date
                        // leaves the result null.
                        Calendar.getInstance().apply {
                            timeInMillis = it.toLong()
                            add(Calendar.DAY_OF_YEAR, external.receiptIntervalEndInDays ?: 0)
                        }.time
                    },
                    hasPreventiveExam = it.hasPreventiveExam,
                    ppvIntervalEnd = external.ppvintervalEnd,
                    refundDate = it.refundDate,
                    refundedSum = it.refundedSum,
                    submissionDate = it.submissionDate?.let { Date(it.toLong()) },
                    providerOptics = it.providerOptics,
                    rightValue = if (it.voucherData?.rightEyeProductCode != null) it.voucherData.rightEyeDiopter?.toString() else null,
                    rightCode = it.voucherData?.rightEyeProductCode?.let { LensType.getType(it) },
                    leftValue = if (it.voucherData?.leftEyeProductCode != null) it.voucherData.leftEyeDiopter?.toString() else null,
                    leftCode = it.voucherData?.leftEyeProductCode?.let { LensType.getType(it) },
                    hasFrame = isNotNull(it.voucherData?.spectacleFrameProductCode),
                    doctorVisitDate = it.voucherData?.examDate?.let { Date(it.toLong()) },
                    prescription = it.voucherData?.document,
                    legalRepresentative = it.legalRepresentative,
                    receipts = it.receiptData ?: emptyList(),
                    bankAccount = it.bankAccount,
                    declarationOfOath = it.declarationOfOath,
                    refusalReason = it.refusalReason,
                    subjectId = external.subjectId,
                    name = it.name,
                    // falls back to the current time when no exam date is known
                    minReceiptDate = (it.voucherData?.examDate?.let {
                        // Mirrors the interval end by moving backwards, for example an exam on 31
                        // March with 30 days gives 1 March. The result is epoch milliseconds, not
                        // a Date.
                        Calendar.getInstance().apply {
                            timeInMillis = it.toLong()
                        }
                    } ?: Calendar.getInstance()).run {
                        add(Calendar.DAY_OF_YEAR, -1 * (external.receiptIntervalEndInDays ?: 0))
                        timeInMillis
                    }
                )
            } ?: emptyList()
    }
}
