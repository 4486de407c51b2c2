package jalsavex

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo

/**
 * The eye benefit info list loaded from the server
 */
interface JalsaVexInfoRepository : DataRepository<List<JalsaVexInfo>>
