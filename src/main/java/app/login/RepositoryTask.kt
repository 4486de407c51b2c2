/*
 * Base for tasks that publish their result through a DataRepository. Before execution it marks the
 * repository as loading. On failure it writes the error code both to the activity-scoped
 * ErrorRepository and to the response repository. Subclasses supply call and onSuccess, and
 * onSuccess is expected to store the converted model.
 */
package app.login

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.DataRepository

abstract class RepositoryTask<ResponseDto,
        ResponseModel : Any,
        ResponseRepository : DataRepository<ResponseModel>>(
    context: Context, protected val responseRepository: ResponseRepository, saveOnError: Boolean = true
) : BaseAsyncTask<ResponseDto>(context, saveOnError) {

    /**
     * Resolved lazily on the first error from whichever activity is in the foreground then; `!!`
     * throws NullPointerException if there is none.
     */
    private val errorStore: ErrorRepository by lazy {
        foregroundActivityHolder.currentActivity!!.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.get<ErrorRepository>()
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        errorStore.store(errorCode)
        responseRepository.setError(errorCode)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        responseRepository.setLoading()
    }
}
