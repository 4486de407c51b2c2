/*
 * Gives DataRepository of UserDataResponse its own named type for injection.
 */
package app.remote

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.model.UserDataResponse

interface UserDataRepository : DataRepository<UserDataResponse>
