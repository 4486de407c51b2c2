/*
 * Holds interval, application-count and refund-limit values; intervalEnd is the only non-null
 * field.
 */
package com.selnovo.dovera.mp.core.data

import java.math.BigDecimal
import java.util.Date

data class ObtaTecDto(
	val intervalStartDays: Int?,
	val intervalEnd: Date,
	val applicationsMaxCount: Int?,
	val maxRefundPerApplication: BigDecimal?,
	val enabledRefund: Boolean?,
	val applicationsRegisteredCount: Int?,
	val applicationsClosedCount: Int?,
	val applicationsAvailableForRefund: Int?
)
