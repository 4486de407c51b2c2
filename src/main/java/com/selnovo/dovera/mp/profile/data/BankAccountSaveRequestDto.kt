/*
 * Request body with an account id and IBAN for saving a bank account.
 */
package com.selnovo.dovera.mp.profile.data

data class BankAccountSaveRequestDto(
    val id: Int,
    val iban: String
)
