/*
 * Holds the Boolean outcome written by BankAccountCancelTask: true on success, otherwise an error.
 */
package app.bankaccount

import com.selnovo.dovera.mp.core.domain.DataRepository

interface CancelResultRepository : DataRepository<Boolean>
