package app.obtatec

import android.app.Activity
import androidx.activity.ComponentActivity
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import obtatec.data.BranchListResponse

/**
 * Loads the branch offices offering the dental package (GET dental-package-branch-list) into the
 * activity scope's BranchesByRegionSource; a missing list is stored as an empty one.
 */
class BranchLoader(activity: Activity) : BaseAsyncTask<BranchListResponse>(activity) {

    private val repository: BranchesByRegionSource = (activity as ComponentActivity).getKoinScope().get()

    override fun call(): BranchListResponse =
        connector.get(buildEnvironment.obtaTecBranchList, RequestParams(), BranchListResponse::class.java)

    override fun onPreExecute() {
        super.onPreExecute()
        repository.setLoading()
    }

    override fun onSuccess(result: BranchListResponse) {
        repository.storeData(result.branchList ?: emptyList())
    }

    override fun onError(errorCode: ErrorCode, t: Throwable) {
        repository.setError(errorCode)
    }
}
