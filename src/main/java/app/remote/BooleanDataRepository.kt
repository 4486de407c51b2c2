/*
 * Gives DataRepository of Boolean its own named type for injection.
 */
package app.remote

import com.selnovo.dovera.mp.core.domain.DataRepository

interface BooleanDataRepository: DataRepository<Boolean>
