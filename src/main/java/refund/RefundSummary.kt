package refund

import app.util.DateUtil
import com.selnovo.dovera.mp.core.data.MOADrugPaymentRefundSummary
import com.selnovo.dovera.mp.core.data.MOADataForDrugPaymentRefundType
import com.selnovo.dovera.mp.core.domain.Loaded
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import repository.DataStore

/**
 * The next drug payment refund of an insuree, from the refund data DrugPaymentRefundTask stores.
 */
class RefundSummary : KoinComponent {

    private val refundStore: DataStore by inject()

    private fun summaryOf(subjectId: String?): MOADrugPaymentRefundSummary? =
        (refundStore.latestValue() as? Loaded<List<MOADataForDrugPaymentRefundType>>)
            ?.value?.firstOrNull { it.summary?.getSubjectID() == subjectId }?.summary

    /**
     * True when a positive next refund is known for the insuree; with [validOnly] the insuree must
     * also be eligible for the refund.
     */
    fun hasNextRefund(subjectId: String?, validOnly: Boolean): Boolean {
        val summary = summaryOf(subjectId) ?: return false
        return (summary.getNextRefund()?.signum() ?: 0) > 0 && (!validOnly || summary.isInsureeValidForRefund)
    }

    /**
     * The next refund as an amount in euro, e.g. "12,50 €"; empty when none is known.
     */
    fun getNextRefundText(subjectId: String?): String {
        val amount = summaryOf(subjectId)?.getNextRefund() ?: return ""
        return DateUtil.formatDecimal(amount.toDouble()) + "\u00A0\u20AC"
    }
}
