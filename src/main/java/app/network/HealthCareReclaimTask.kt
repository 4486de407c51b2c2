package app.network

import android.content.Context
import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.model.ReclaimHealthCare

/**
 * Sends the reclaim of health care items (subject, reason and items, as JSON) to the health care
 * reclaim endpoint. The result is true when the answer carries no error; an answer without content
 * (204) arrives in onError as NoContentException.
 */
open class HealthCareReclaimTask(context: Context, private val data: ReclaimHealthCare) :
    BaseAsyncTask<Boolean>(context) {

    override fun call(): Boolean {
        val response = connector.post(buildEnvironment.healthCareReclaimUrl, data, BaseResponse::class.java)
        return !response.isBusinessError() && !response.isServerError()
    }
}
