package app.obtatec

import android.app.Activity
import androidx.activity.ComponentActivity
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveRequest
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveResult
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask

/**
 * Posts the dental package (ObtaTec) session of the activity's scope to the dental benefit save
 * endpoint; the outcome lands in the scope's PackageCache (Loaded on a saved application, else
 * DataError, APP-413 as INVALID_LEGAL_REPRESENTATIVE).
 */
abstract class PackageSaveTask(activity: Activity) : BaseAsyncTask<DentalBenefitSaveResult>(activity, true) {

    protected val storage: ObtaTecStorage = (activity as ComponentActivity).getKoinScope().get()
    private val cache: PackageCache = (activity as ComponentActivity).getKoinScope().get()

    /** The request built from the stored session. */
    protected abstract fun request(): DentalBenefitSaveRequest

    override fun call(): DentalBenefitSaveResult =
        connector.post(buildEnvironment.dentalBenefitSaveUrl, request(), DentalBenefitSaveResult::class.java)

    override fun onPreExecute() {
        super.onPreExecute()
        cache.setLoading()
    }

    override fun onSuccess(result: DentalBenefitSaveResult) {
        when {
            result.applicationSaved == true -> cache.storeData(result)
            result.error?.code == ErrorCode.INVALID_LEGAL_REPRESENTATIVE.code ->
                cache.setError(ErrorCode.INVALID_LEGAL_REPRESENTATIVE)
            else -> cache.setError(ErrorCode.UNKNOWN_ERROR_CODE)
        }
    }

    override fun onError(errorCode: ErrorCode, t: Throwable) {
        cache.setError(errorCode)
    }
}
