package domain

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.dashboard.data.NormeNiaNoticeResponse

/**
 * Holds the annual settlement (NormeNia) notice loaded for the dashboard.
 */
interface AnnualSettlementRepository : DataRepository<NormeNiaNoticeResponse>
