/*
 * Holds the bank connection list that BankAccountListTask stores and that a successful save or
 * cancel clears.
 */
package app.bankaccount

import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.domain.DataRepository

interface BankAccountsRepository : DataRepository<List<MOABankConnection>>
