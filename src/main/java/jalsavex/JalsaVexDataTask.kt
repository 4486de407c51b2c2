/*
 * Loads eye benefit info with a parameterless GET and mirrors the task's progress in the info
 * repository. It stores loading before the request, the converted list on success and the error
 * code on failure.
 */
package jalsavex

import android.content.Context

import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexDataConverter
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexDataResponse
import org.koin.core.component.get

/**
 * Only performing a GET for data and storing it in [JalsaVexInfoRepository]
 */
class JalsaVexDataTask(context: Context) : BaseAsyncTask<JalsaVexDataResponse>(context) {

    /**
     * Repository storing [JalsaVexInfo] for extracted data (provided by the server)
     */
    private val jalsaVexInfoRepository by lazy(LazyThreadSafetyMode.NONE) {
        get<JalsaVexInfoRepository>()
    }

    /**
     * One converter per task, used only in onSuccess.
     */
    private val converter = JalsaVexDataConverter()

    override fun call(): JalsaVexDataResponse {
        return connector.get(
            buildEnvironment.jalsaVexData,
            RequestParams(),
            JalsaVexDataResponse::class.java
        )
    }

    override fun onPreExecute() {
        super.onPreExecute()
        jalsaVexInfoRepository.setLoading()
    }

    override fun onSuccess(response: JalsaVexDataResponse) {
        // Each response item is converted in order, one domain entry per item; an empty response
        // stores an empty list rather than an error.
        jalsaVexInfoRepository.storeData(
            response.moaDataForOptiBenType.map {
                converter.toDomain(it)
            }
        )
    }

    /**
     * The throwable is not stored, only its error code.
     */
    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        jalsaVexInfoRepository.setError(errorCode)
    }
}
