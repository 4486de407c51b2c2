package com.selnovo.dovera.mp.core.data

import com.google.gson.annotations.SerializedName

/**
 * The bank accounts sent with a subject's dental benefit data.
 */
data class BankAccounts(
    @SerializedName("moaBankConnection")
    val moaBankConnection: List<MOABankConnection>? = null
)
