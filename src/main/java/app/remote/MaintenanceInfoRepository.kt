/*
 * Gives DataRepository of MaintenanceResponse its own named type for injection.
 */
package app.remote

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.feature.landing.data.MaintenanceResponse

interface MaintenanceInfoRepository : DataRepository<MaintenanceResponse>
