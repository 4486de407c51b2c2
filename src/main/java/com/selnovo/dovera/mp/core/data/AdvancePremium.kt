package com.selnovo.dovera.mp.core.data

import java.math.BigDecimal

/**
 * Advance premium of a self-employed payer, computed from the tax return; calcultationDate is in
 * epoch milliseconds.
 */
class AdvancePremium(
    val amount: BigDecimal,
    val calcultationDate: Long,
    val partialtax: BigDecimal,
    val publicHealthInsurancePremium: BigDecimal,
    val socialInsurancePremium: BigDecimal,
    val excludedIncomePersonalAssistance: BigDecimal,
    val excludeddIncome: BigDecimal,
    val excludedIncomeOutland: BigDecimal,
    val voluntarySocialInsurancePremium: BigDecimal,
    val coeficient: BigDecimal,
    val countMonthSelfEmployed: Int,
    val insuranceTarif: BigDecimal,
    val disability: Boolean,
    val concurrentWithEmployment: Boolean,
    val coincidentWithState: Boolean,
    val typeCategoryForCalculating: String?
)
