package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import jalsavex.JalsaVexRepository

/**
 * Declares no members, so DataRepositoryImpl must supply everything JalsaVexRepository requires.
 */
class VerifyOptometristResultRepositoryImpl : DataRepositoryImpl<List<JalsaVexProvider>>(),
        JalsaVexRepository
