package com.selnovo.dovera.mp.core.data

import com.selnovo.dovera.mp.core.domain.ObtaTecDataRepository
import com.selnovo.dovera.mp.core.model.ObtaTecData

/**
 * All behaviour is inherited from DataRepositoryImpl, typed here to a list of ObtaTecData.
 */
class ObtaTecDataRepositoryImpl: DataRepositoryImpl<List<ObtaTecData>>(), ObtaTecDataRepository
