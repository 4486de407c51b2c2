package jalsavex

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication

/**
 * The list of applications
 */
interface JalsaVexApplicationsRepository : DataRepository<List<JalsaVexApplication>>
