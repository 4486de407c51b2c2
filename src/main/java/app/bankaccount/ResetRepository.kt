/*
 * DataRepository typed with Unit, so it can signal stored, loading or error states but holds no
 * payload.
 */
package app.bankaccount

import com.selnovo.dovera.mp.core.domain.DataRepository

interface ResetRepository : DataRepository<Unit>
