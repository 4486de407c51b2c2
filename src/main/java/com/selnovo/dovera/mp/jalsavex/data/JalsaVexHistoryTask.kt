/*
 * Loads the application history in the background and reports each stage to the injected
 * JalsaVexApplicationsRepository. The repository is set to loading before the request. On success
 * it gets the converted domain list, and on failure it gets the error code.
 */
package com.selnovo.dovera.mp.jalsavex.data

import android.content.Context
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import jalsavex.JalsaVexApplicationsRepository
import org.koin.core.component.inject

class JalsaVexHistoryTask(context: Context) : BaseAsyncTask<JalsaVexApplicationListResponse>(context) {

    private val repo: JalsaVexApplicationsRepository by inject()

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        repo.setError(errorCode)
    }

    override fun onPreExecute() {
        super.onPreExecute()

        repo.setLoading()
    }

    public override fun call(): JalsaVexApplicationListResponse {
        // Sends a GET to the configured jalsaVexHistory endpoint with empty RequestParams and
        // parses the reply into JalsaVexApplicationListResponse.
        return connector.get(buildEnvironment.jalsaVexHistory, RequestParams(), JalsaVexApplicationListResponse::class.java)
    }

    override fun onSuccess(response: JalsaVexApplicationListResponse) {
        val data = JalsaVexApplicationListConverter().toDomain(response.moaOptiBenApplicationTypes)
        repo.storeData(data)
    }
}
