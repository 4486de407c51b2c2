/*
 * Builds the JalsaVexInfo domain model from one JalsaVexDataDto. Most values are copied from the
 * summary as they are. Missing day counts get defaults, and a not-enabled reason is worked out
 * from the refund flag and the reason text. Bank connections are turned into a list, and the
 * active applications are built by JalsaVexSummaryToApplicationsConverter.
 */
package com.selnovo.dovera.mp.jalsavex.data

import collections.ArrayHelper
import app.util.isNull
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexNotEnabledReason

class JalsaVexDataConverter : Converter<JalsaVexDataDto, JalsaVexInfo> {

    val appConverter = JalsaVexSummaryToApplicationsConverter()

    /**
     * Converts to JalsaVexInfo domain model.
     * @param external JalsaVexDataDto instance
     */
    override fun toDomain(external: JalsaVexDataDto): JalsaVexInfo {

        val subjectId = external.summary.subjectId
        val name = external.summary.name
        val pending = external.summary.applicationsAvailableForRefund
        val closed = external.summary.applicationsClosedCount
        val registered = external.summary.applicationsRegisteredCount
        val intervalEnd = external.summary.ppvintervalEnd
        // A null end-day count falls back to 90. The same pattern gives the receipt window 5 and
        // 30 below.
        val intervalEndInDays = external.summary.ppvintervalEndDays?:90
        val notEnabledReasonType: JalsaVexNotEnabledReason?
        notEnabledReasonType = if (external.summary.enabledRefund && isNull(external.summary.notEnabledReason)) {
            JalsaVexNotEnabledReason.R_ELIGIBLE
        } else if (external.summary.notEnabledReason?.string == null || external.summary.notEnabledReason!!.string.isEmpty()) {
            JalsaVexNotEnabledReason.R_UNKNOWN
        } else {
            JalsaVexNotEnabledReason.getType(external.summary.notEnabledReason?.string?.get(0))
        }
        // A null bankAccounts or a null moaBankConnection yields an empty ArrayList, so ibans is
        // never null here.
        val bankAccounts: List<MOABankConnection> = external.bankAccounts?.moaBankConnection?.let { ArrayHelper.toList(it) } ?: ArrayList()


        val newApplicationToken = external.summary.newApplicationToken

        val applications = appConverter.toDomain(external.summary)

        val receiptIntervalStartInDays = external.summary.receiptIntervalStartInDays?:5
        val receiptIntervalEndInDays = external.summary.receiptIntervalEndInDays?:30
        // Unlike the other day counts, examStartInDays gets no default and is passed on as
        // received.
        val examStartInDays = external.summary.examStartInDays
        return JalsaVexInfo(
            subjectId = subjectId,
            name = name,
            applicationsAvailableForRefund = pending,
            applicationsClosedCount = closed,
            applicationsRegisteredCount = registered,
            ppvIntervalEnd = intervalEnd,
            ppvIntervalEndDays = intervalEndInDays,
            notEnabledReason = notEnabledReasonType,
            ibans = bankAccounts,
            newApplicationToken = newApplicationToken,
            activeApplications = applications,
            receiptIntervalStartInDays = receiptIntervalStartInDays,
            receiptIntervalEndInDays = receiptIntervalEndInDays,
            examStartInDays = examStartInDays
        )
    }

}
