/*
 * Turns the backend list of application DTOs into domain JalsaVexApplication objects, one per
 * entry and in the same order. The status and each lens product code are resolved through getType
 * lookups, and diopters become strings. Voucher fields are read only when voucherData exists and
 * become null otherwise. A null input list gives an empty list, and missing receipt data gives an
 * empty receipt list.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplicationState
import com.selnovo.dovera.mp.jalsavex.model.LensType
import app.util.isNotNull
import java.util.Date

class JalsaVexApplicationListConverter : Converter<List<JalsaVexApplicationDto>?, List<JalsaVexApplication>> {
    override fun toDomain(dto: List<JalsaVexApplicationDto>?): List<JalsaVexApplication> {
        // The four literal null arguments fill constructor slots for which the DTO carries no
        // data. They stay null on every converted application.
        return dto?.map {
            // Arguments are positional and must follow the JalsaVexApplication constructor
            // order. The frame flag is true whenever a spectacle frame product code is present.
            // Epoch-millisecond timestamps become Date.
            JalsaVexApplication(
                it.applicationToken,
                JalsaVexApplicationState.getType(it.applicationStatus),
                it.providerOcularist,
                null,
                it.hasPreventiveExam,
                null,
                it.refundDate,
                it.refundedSum,
                it.submissionDate?.let { Date(it) },
                it.providerOptics,
                it.voucherData?.rightEyeDiopter?.toString(),
                LensType.getType(it.voucherData?.rightEyeProductCode),
                it.voucherData?.leftEyeDiopter?.toString(),
                LensType.getType(it.voucherData?.leftEyeProductCode),
                isNotNull(it.voucherData?.spectacleFrameProductCode),
                it.voucherData?.examDate?.let { Date(it) },
                it.voucherData?.document,
                it.legalRepresentative,
                it.receiptData.orEmpty(),
                it.bankAccount,
                it.declarationOfOath,
                it.refusalReason,
                it.subjectID,
                it.name,
                null
            )
        } ?: emptyList()
    }
}
