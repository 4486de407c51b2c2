package app.obtatec

import com.selnovo.dovera.mp.core.data.DentalBenefitSaveResult
import com.selnovo.dovera.mp.core.domain.DataRepository

/**
 * Holds the result of saving a dental package application or exam.
 */
interface PackageCache : DataRepository<DentalBenefitSaveResult>
