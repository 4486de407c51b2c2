/*
 * Pairs one subject's benefit summary with its bank accounts; either may be missing from the JSON.
 */
package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

data class DentalBenefitData(
    @SerializedName("summary")
    val summary: DentalBenefitDataSummary?,

    @SerializedName("bankAccounts")
    val bankAccounts: BankAccounts?
)
