package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo
import jalsavex.JalsaVexInfoRepository

/**
 * Holds JalsaVexInfo lists; all behaviour comes from DataRepositoryImpl.
 */
class JalsaVexDataRepositoryImpl : DataRepositoryImpl<List<JalsaVexInfo>>(), jalsavex.JalsaVexInfoRepository
