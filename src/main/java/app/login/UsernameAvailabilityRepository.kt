/*
 * Data repository holding the result of a username availability check.
 */
package app.login

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.feature.registration.data.UsernameAvailabilityResponse

interface UsernameAvailabilityRepository : DataRepository<UsernameAvailabilityResponse>
