package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexProvider
import jalsavex.JalsaVexProviderRepository

/**
 * Holds one JalsaVexProvider; all behaviour comes from GeneralObjectRepositoryImpl.
 */
class JalsaVexPickedDoctorRepositoryImpl : GeneralObjectRepositoryImpl<JalsaVexProvider>(), jalsavex.JalsaVexProviderRepository
