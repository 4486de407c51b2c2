/*
 * Fetches the list of drug payment refund applications and appends it to the shared state storage.
 * On the first load, call() asks for period "24". If the storage already holds a list, it asks for
 * "99" instead and sets a flag, and onSuccess then marks the profile's applications complete.
 * onSuccess creates the list if it is absent, so results build up across runs. Errors are only
 * kept as payload.
 */
package com.selnovo.dovera.mp.feature.synezo.data

import android.content.Context
import com.selnovo.dovera.mp.app.content.BaseNotifyAsyncTask
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage
import com.google.inject.Inject

class DrugPaymentRefundApplicationsTask(ctx: Context) :
    BaseNotifyAsyncTask<GetListOfDrugPaymentRefundApplicationsResult>(ctx) {

    companion object {
        const val ACTION = "DrugPaymentRefundApplicationsTask"
    }

    override val action: String
        get() = ACTION

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        payload = throwable
    }

    @Inject
    private lateinit var mStateAwareStorage: DoveraStateAwareStorage

    /**
     * Set in call() and read in onSuccess. Once true, it stays true for this task instance.
     */
    private var requesting99 = false

    override fun call(): GetListOfDrugPaymentRefundApplicationsResult {
        val connector = connector
        val url = buildEnvironment.paymentRefundApplications
        val params = RequestParams()

        var period = "24"
        // A non-null list means an earlier run already stored the first page of results, so this
        // run asks for period "99".
        if (mStateAwareStorage.profilePaymentRefundApplications != null) {
            requesting99 = true
            period = "99"
        }
        params.add("period", period)
        return connector.get(url, params, GetListOfDrugPaymentRefundApplicationsResult::class.java)
    }

    override fun onSuccess(response: GetListOfDrugPaymentRefundApplicationsResult) {
        if (requesting99) {
            mStateAwareStorage.setProfilePaymentApplicationsComplete(true)
        }

        if (mStateAwareStorage.profilePaymentRefundApplications == null) {
            mStateAwareStorage.setProfilePaymentRefundApplications(ArrayList())
        }

        // Adds to what is already stored instead of replacing it. A null applications field or a
        // null inner list adds nothing.
        mStateAwareStorage.profilePaymentRefundApplications
            ?.addAll(response.applications?.moaDrugPaymentRefundApplicationType ?: emptyList())
    }
}
