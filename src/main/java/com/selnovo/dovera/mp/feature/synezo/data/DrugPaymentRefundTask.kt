/*
 * Loads refund data for all insurees and publishes it through the injected DataStore. onPreExecute
 * marks the store as loading, call() makes a GET with no parameters, and onSuccess or onError puts
 * the list or the error code into the store. DrugPaymentRefundActivity observes that store and
 * re-runs this task to refresh its summaries.
 */
package com.selnovo.dovera.mp.feature.synezo.data

import android.content.Context
import com.selnovo.dovera.mp.app.content.BaseNotifyAsyncTask
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.model.PaymentRefundResult
import org.koin.core.component.inject
import repository.DataStore

class DrugPaymentRefundTask(ctx: Context) :
    BaseNotifyAsyncTask<PaymentRefundResult>(ctx) {

    companion object {
        const val ACTION = "DrugPaymentRefundTask"
    }

    override val action = ACTION

    private val syneZoRepository: DataStore by inject()

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        syneZoRepository.setError(errorCode)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        syneZoRepository.setLoading()
    }

    override fun call(): PaymentRefundResult {
        val connector = connector
        val repaymentsSearch = buildEnvironment.paymentRefund
        return connector.get(repaymentsSearch, RequestParams(), PaymentRefundResult::class.java)
    }

    override fun onSuccess(response: PaymentRefundResult) {
        // A missing dataForRefund or inner list is stored as an empty list.
        syneZoRepository.storeData(response.dataForRefund?.moaDataForDrugPaymentRefundType ?: emptyList())
    }
}
