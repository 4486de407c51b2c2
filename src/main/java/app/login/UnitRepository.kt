/*
 * DataRepository whose value is Unit, so a stored value only marks completion.
 */
package app.login

import com.selnovo.dovera.mp.core.domain.DataRepository

interface UnitRepository : DataRepository<Unit>
