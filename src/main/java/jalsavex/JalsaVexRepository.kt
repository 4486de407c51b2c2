package jalsavex

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider

/**
 * Filled by JalsaVexSearchTask; a success never stores an empty list.
 */
interface JalsaVexRepository: DataRepository<List<JalsaVexProvider>>
