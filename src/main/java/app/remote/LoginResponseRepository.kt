/*
 * Gives DataRepository of LoginResponse its own named type for injection.
 */
package app.remote

import com.selnovo.dovera.mp.core.data.LoginResponse
import com.selnovo.dovera.mp.core.domain.DataRepository

interface LoginResponseRepository : DataRepository<LoginResponse>
