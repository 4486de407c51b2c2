package app.network

import android.content.Context
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData
import com.selnovo.dovera.mp.core.data.MOAWarningType
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.model.PreparePayment
import com.selnovo.dovera.mp.model.PreparePaymentResponse

/**
 * Asks the server to prepare the card payment of the given items. A correct answer carries the
 * bank's URL; otherwise the server names the items it rejected (with the reason), or the payment
 * failed.
 */
class PreparePaymentTask(
    context: Context,
    private val preparePayment: PreparePayment,
    private val listener: PaymentPreparationListener
) : BaseAsyncTask<PreparePaymentResponse>(context, R.string.dialog_verifying) {

    interface PaymentPreparationListener {
        fun onPaymentError()

        /**
         * @param rejected the items for settlement as the server now has them
         * @param text the server's reason
         */
        fun onInstallmentsRejected(rejected: MutableList<InsuranceInstallmentData>?, text: MOAWarningType)

        /**
         * @param url the bank's payment page
         * @param warning a note to show with it, or null
         */
        fun onVerificationSuccess(url: String, warning: MOAWarningType?)
    }

    override fun call(): PreparePaymentResponse = connector.post(
        buildEnvironment.preparePaymentUrl,
        preparePayment,
        PreparePaymentResponse::class.java
    )

    override fun onSuccess(result: PreparePaymentResponse) {
        val url = result.urlForPayment
        val exception = result.exception
        if (result.isIsCorrect == true && url != null) {
            listener.onVerificationSuccess(url, exception)
        } else if (exception != null) {
            listener.onInstallmentsRejected(result.itemsForSettlement?.items, exception)
        } else {
            listener.onPaymentError()
        }
    }

    /**
     * The flow shows the failure screen instead of the error dialog.
     */
    override fun onError(errorCode: ErrorCode, t: Throwable) = listener.onPaymentError()
}
