/*
 * Holds one subject's application counts, interval day counts, bank connections, active
 * applications and a not-enabled reason, with isValid as the only behaviour.
 */
package com.selnovo.dovera.mp.jalsavex.model

import com.selnovo.dovera.mp.core.data.MOABankConnection
import app.util.isNotNull
import java.util.Date

data class JalsaVexInfo(
    val subjectId: String,
    val name: String,
    val applicationsAvailableForRefund: Int,
    val applicationsClosedCount: Int,
    val applicationsRegisteredCount: Int,
    val ppvIntervalEnd: Date?,
    val ppvIntervalEndDays: Int,
    val notEnabledReason: JalsaVexNotEnabledReason,
    var ibans: List<MOABankConnection>?,
    val newApplicationToken: String?,
    val activeApplications: List<JalsaVexApplication>,
    val receiptIntervalStartInDays: Int,
    val receiptIntervalEndInDays: Int,
    val examStartInDays: Int?
) {
    fun isValid(): Boolean {
        // Needs a reason accepted by isNotNull and at least one positive count: counts 0, 0, 2
        // pass, while all three at zero fail.
        return isNotNull(notEnabledReason) && (applicationsAvailableForRefund > 0 || applicationsRegisteredCount > 0 || applicationsClosedCount > 0)
    }
}
