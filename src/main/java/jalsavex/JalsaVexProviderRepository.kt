package jalsavex

import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import com.selnovo.dovera.mp.storage.domain.Store

/**
 * Store of [JalsaVexProvider]s
 */
interface JalsaVexProviderRepository : Store<JalsaVexProvider>
