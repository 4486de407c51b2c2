package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplicationState
import com.selnovo.dovera.mp.jalsavex.model.LensType
import util.isNotNull
import java.util.Calendar
import java.util.Date

class JalsaVexSummaryToApplicationsConverter {

    /**
     * Builds one application per entry. A null applications object or null list yields an empty
     * list. Summary fields such as subjectId, ppvintervalEnd and the day intervals are copied into
     * every application.
     */
    fun toDomain(external: JalsaVexSummaryDto): List<JalsaVexApplication> {
        return external
            .applications
            ?.moaoptiBenApplicationType
            ?.map {
                JalsaVexApplication(
                    application = it.applicationToken,
                    status = JalsaVexApplicationState.getType(it.applicationStatus),
                    ocularPhoto = it.providerOcularist,
                    examDate = it.voucherData?.examDate?.let {
                        Calendar.getInstance().apply {
                            timeInMillis = it.toLong()
                            // Example: an exam at epoch millis t with receiptIntervalEndInDays 30
                            // gives t plus 30 days. A null interval adds 0 days.
                            add(Calendar.DAY_OF_YEAR, external.receiptIntervalEndInDays ?: 0)
                        }.time
                    },
                    preventiveExam = it.hasPreventiveExam,
                    ppvInterval = external.ppvintervalEnd,
                    payoutDate = it.refundDate,
                    issuedAmount = it.refundedSum,
                    uploadDate = it.submissionDate?.let { Date(it.toLong()) },
                    right = it.providerOptics,
                    dioptryRight = if (it.voucherData?.rightEyeProductCode != null) it.voucherData.rightEyeDiopter.toString() else null,
                    typeRight = it.voucherData?.rightEyeProductCode?.let { LensType.getType(it) },
                    dioptryLeft = if (it.voucherData?.leftEyeProductCode != null) it.voucherData.leftEyeDiopter.toString() else null,
                    typeLeft = it.voucherData?.leftEyeProductCode?.let { LensType.getType(it) },
                    fillFrameExam = isNotNull(it.voucherData?.spectacleFrameProductCode),
                    optometryExam = it.voucherData?.examDate?.let { Date(it.toLong()) },
                    document = it.voucherData?.document,
                    deputy = it.legalRepresentative,
                    attachments = it.receiptData ?: emptyList(),
                    bankAccount = it.bankAccount,
                    declaration = it.declarationOfOath,
                    reasonRefusal = it.refusalReason,
                    subjectId = external.subjectId,
                    partner = it.name,
                    // falls back to the current time when no exam date is known
                    receiptStartIntervalDate = (it.voucherData?.examDate?.let {
                        Calendar.getInstance().apply {
                            timeInMillis = it.toLong()
                        }
                    } ?: Calendar.getInstance()).run {
                        // Example: with receiptIntervalEndInDays 30, this is 30 days before the
                        // exam date, returned as epoch milliseconds. A null interval leaves the
                        // date unchanged.
                        add(Calendar.DAY_OF_YEAR, -1 * (external.receiptIntervalEndInDays ?: 0))
                        timeInMillis
                    }
                )
            } ?: emptyList()
    }
}
