package com.selnovo.dovera.mp.core.domain

import com.selnovo.dovera.mp.core.model.ObtaTecData

/**
 * Data repository whose stored value is a list of ObtaTecData.
 */
interface ObtaTecDataRepository : DataRepository<List<ObtaTecData>>
