/*
 * Data repository holding a dental benefit save result, exposed to callers as a PackageCache.
 */
package obtatec.data

import app.obtatec.PackageCache
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveResult

class BenefitSaveRepository : DataRepositoryImpl<DentalBenefitSaveResult>(), PackageCache
