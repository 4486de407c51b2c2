package repository

import com.selnovo.dovera.mp.core.data.MOADataForDrugPaymentRefundType
import com.selnovo.dovera.mp.core.domain.DataRepository

/**
 * The drug payment refund data of the insurees (SyneZo), filled by DrugPaymentRefundTask.
 */
interface DataStore : DataRepository<List<MOADataForDrugPaymentRefundType>>
