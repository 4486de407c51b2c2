package jalsavex

import com.selnovo.dovera.mp.core.domain.DataRepository

/**
 * A simple true/false flag
 */
interface FlagRepository : DataRepository<Boolean>
