/*
 * Request body pairing an account id with its IBAN for cancellation.
 */
package com.selnovo.dovera.mp.profile.data

data class BankAccountCancelRequestDto(
        val id: Int,
        val iban: String
)
