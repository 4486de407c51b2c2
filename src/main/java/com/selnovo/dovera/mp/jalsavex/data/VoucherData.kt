/*
 * Holds one voucher's document type, exam date, per-eye diopters and product codes, and a frame
 * product code; every field is nullable, so callers must handle absence.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.model.MOADocumentType
import java.math.BigDecimal

data class VoucherData(
        val document: MOADocumentType?,
        val examDate: Long?,
        val leftEyeDiopter: BigDecimal?,
        val leftEyeProductCode: String?,
        val rightEyeDiopter: BigDecimal?,
        val rightEyeProductCode: String?,
        val spectacleFrameProductCode: String?
)
