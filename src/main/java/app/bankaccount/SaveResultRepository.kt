/*
 * Holds the Boolean outcome written by BankAccountSaveTask: true on success, otherwise an error.
 */
package app.bankaccount

import com.selnovo.dovera.mp.core.domain.DataRepository

interface SaveResultRepository : DataRepository<Boolean>
