/*
 * Builds the JalsaVexApplicationDto for saving from a JalsaVexApplication. Most fields pass
 * straight through. Receipt payments are summed into a total, and prescription and per-eye values
 * are packed into VoucherData.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexReceipt
import java.math.BigDecimal

class JalsaVexSaveRequestConverter : Converter<JalsaVexApplicationDto, JalsaVexApplication> {

    /**
     * @param domain JalsaVexApplication instance
     */
     override fun toExternal(domain: JalsaVexApplication): JalsaVexApplicationDto {

        val status = domain.applicationStatus.state
        val applicationToken = domain.applicationToken
        val bankAccount = domain.bankAccount
        val localLegalRepresentative = domain.legalRepresentative
        val localProviderOcularist = domain.providerOcularist
        val localProviderOptics = domain.providerOptics
        var localReceipts: List<JalsaVexReceipt>? = domain.receipts
        // An empty receipt list is sent as null rather than as an empty list.
        localReceipts = if (localReceipts!!.isNotEmpty()) localReceipts else null
        val localHasPreventiveExamination = domain.hasPreventiveExam

        // The total adds each receipt's payment and counts a null payment as zero. For example,
        // payments 12.50, null and 7.50 give 20.00. With no receipts the total is null, not zero.
        val localTotalPayment: BigDecimal? = if (domain.receipts.isNotEmpty()) {
            var totalPayment = BigDecimal.valueOf(0)
            for (r in domain.receipts) {
                totalPayment = totalPayment.add(r.payment ?: BigDecimal.ZERO)
            }
            totalPayment
        } else {
            null
        }

        val subjectId = domain.subjectId
        // Each eye's value is parsed with BigDecimal, and any exception, such as from non-numeric
        // text, leaves only that value null. Only hasFrame == true adds the fixed code; false or
        // null gives null.
        val localVoucherData: VoucherData?
        localVoucherData = VoucherData(domain.prescription,
                domain.doctorVisitDate?.time,
                try { BigDecimal(domain.leftValue) } catch (e: Exception) { null },
                domain.leftCode?.code,
                try { BigDecimal(domain.rightValue) } catch (e: Exception) { null },
                domain.rightCode?.code,
                if (domain.hasFrame == true) "O10101" else null)



        val name = domain.name
        val declarationOfOath = domain.declarationOfOath

        // Arguments are positional, so their order must match the DTO constructor. The null
        // positions are fields this converter never fills.
        return JalsaVexApplicationDto(
                status,
                applicationToken,
                bankAccount,
                localLegalRepresentative,
                localProviderOcularist,
                localProviderOptics,
                null,
                localReceipts,
                localHasPreventiveExamination,
                null,
                localTotalPayment,
                null,
                subjectId,
                null,
                localVoucherData,
                name,
                declarationOfOath
        )
    }

}
