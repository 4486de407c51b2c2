/*
 * Immutable data for one subject: identity, insuree state, optional dental benefit applications
 * with a token, two optional end dates and an optional maximum refund.
 */
package com.selnovo.dovera.mp.core.model

import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import java.math.BigDecimal
import java.util.Date

data class ObtaTecData(
    val subjectId: String,
    val name: String,
    val insureeState: ObtaTecInsureeState,
    val application: DentalBenefitApplication?,
    val hiddenDentistExamApplication: DentalBenefitApplication?,
    val applicationToken: String?,
    val orderEndDate: Date?,
    val gpExamEndDate: Date?,
    val maxRefund: BigDecimal?
)
