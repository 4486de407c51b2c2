package calculator

import com.selnovo.dovera.mp.core.data.MOADataForDrugPaymentRefundType
import com.selnovo.dovera.mp.core.domain.Loaded
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.DataStore

/**
 * Reads the drug payment refund data (filled by DrugPaymentRefundTask) per insuree.
 */
class ProfileRefundCalculator : KoinComponent {

    private val refundStore: DataStore by inject()

    /**
     * True when the insuree is eligible for a refund and an amount waits to be refunded. Before
     * the data has loaded, or for an insuree missing from it, false.
     */
    fun hasUnfinishedRefund(subjectId: String?): Boolean {
        val data = refundStore.latestValue() as? Loaded<List<MOADataForDrugPaymentRefundType>> ?: return false
        val summary = data.value.firstOrNull { it.summary?.getSubjectID() == subjectId }?.summary ?: return false
        return summary.isInsureeValidForRefund && (summary.getNextRefund()?.signum() ?: 0) > 0
    }
}
