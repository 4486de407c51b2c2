/*
 * Fetches maintenance status from the server in the background and publishes the outcome through
 * MaintenanceInfoRepository. onPreExecute marks the repository as loading, call posts
 * client-identifying headers with an empty body, and onSuccess either stores the response or turns
 * it into an error. Failures only reach the repository as an error code.
 */
package app.remote

import android.content.Context
import android.os.Build
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.feature.landing.data.MaintenanceResponse
import app.maintenance.MaintenanceInfoInvalidException

open class MaintenanceTask(
    ctx: Context,
    private val maintenanceInfoRepository: MaintenanceInfoRepository
) : BaseAsyncTask<MaintenanceResponse>(ctx) {
    override fun call(): MaintenanceResponse {
        // Headers carry a fixed client version, a platform code and the device's Android release
        // string.
        val headers = RequestParams().apply {
            set(
                "clientVersion",
                "7.4.2"
            )
            set(
                "clientPlatform", "A"
            )
            set("platformVersion", Build.VERSION.RELEASE)
        }
        return connector.post(
            buildEnvironment.maintenance,
            headers,
            RequestParams(),
            MaintenanceResponse::class.java
        ) as MaintenanceResponse
    }

    /**
     * The super call runs before the validity check, so the base handling happens even for
     * responses later rejected here.
     */
    override fun onSuccess(response: MaintenanceResponse) {
        super.onSuccess(response)
        // a response that is offline and announces neither maintenance nor an update is invalid
        if (!response.isOnline && !response.hasMaintenance() && !response.hasUpdate()) {
            // A rejected response is never passed to storeData, so the repository keeps no data
            // from it.
            onThrowable(MaintenanceInfoInvalidException())
        } else {
            maintenanceInfoRepository.storeData(response)
        }
    }

    /**
     * The throwable is discarded; only the error code is recorded.
     */
    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        maintenanceInfoRepository.setError(errorCode)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // Setting loading here lets observers show progress before call starts the request.
        maintenanceInfoRepository.setLoading()
    }
}
