/*
 * Runs a dentist search in the background. It posts the search string, with the search type fixed
 * to DENBEN, to the doctor-search URL and decodes a DentistSearchResult. Any exception from the
 * post is logged and replaced by an empty result, so a failed request still reaches onSuccess.
 */
package app.network

import android.content.Context
import android.util.Log
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.model.dentalbenefit.DentistSearchResult

/**
 * Open so that callers can override the success and error callbacks, as DentistSearchSource does.
 */
open class DentistSearchTask(context: Context, private val searchString: String) :
    BaseAsyncTask<DentistSearchResult>(context) {

    override fun call(): DentistSearchResult {
        val requestParams = RequestParams()
        requestParams.add("searchString", searchString)
        requestParams.add("searchType", "DENBEN")
        return try {
            connector.post(
                buildEnvironment.getDoctorSearch(),
                requestParams,
                DentistSearchResult::class.java
            )
        } catch (e: Exception) {
            // A failed search yields an empty result instead of an error
            Log.e("DentistSearchTask", "error: ", e)
            DentistSearchResult()
        }
    }
}
