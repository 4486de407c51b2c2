/*
 * Binds the generic DataRepositoryImpl to NormeNiaNoticeResponse and exposes it as an
 * AnnualSettlementRepository, adding no members of its own.
 */
package com.selnovo.dovera.mp.dashboard.data

import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import domain.AnnualSettlementRepository

class NormeNiaResponseRepositoryImpl :
    DataRepositoryImpl<NormeNiaNoticeResponse>(), AnnualSettlementRepository
