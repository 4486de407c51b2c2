package jalsavex

import android.content.Context

import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexSaveRequestConverter
import com.selnovo.dovera.mp.jalsavex.data.SaveApplicationResponse

import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName

/**
 * Posts the current eye benefit application to the server
 */
class SaveApplicationTask(context: Context) : BaseAsyncTask<SaveApplicationResponse>(context, true) {

    /**
     * Repository storing [JalsaVexApplication].
     */
    private val applicationRepository by foregroundActivityHolder.currentActivity!!.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.let { scope ->
        lazy(LazyThreadSafetyMode.NONE) {
            // The scope comes from the current activity when the task is constructed, not on first
            // use. With no current activity, the !! throws at that point.
            scope.get<JalsaVexApplicationRepository>(JalsaVexApplicationRepository::class, null, null)
        }
    }

    /**
     * Repository storing whether the application has been saved or not.
     */
    private val saveStatusRepository by foregroundActivityHolder.currentActivity!!.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.let { scope ->
        lazy(LazyThreadSafetyMode.NONE) {
            scope.get<FlagRepository>(FlagRepository::class, null, null)
        }
    }

    override fun call(): SaveApplicationResponse {
        // When the repository holds no application, the body argument is null.
        return connector.post(
            buildEnvironment.postJalsaVexSave(),
            applicationRepository.latestValue()?.let { JalsaVexSaveRequestConverter().toExternal(it) },
            SaveApplicationResponse::class.java
        )
    }

    override fun onPreExecute() {
        super.onPreExecute()
        // Loading is set before the POST. onSuccess or onError then replaces it with true or an
        // error code.
        saveStatusRepository.setLoading()
    }

    override fun onSuccess(response: SaveApplicationResponse) {
        // We check if it worked and if it did, we store "true" in the saveStatusRepository. If it didn't, we set an
        // unknown error code.
        if (response.applicationSaved) {
            saveStatusRepository.storeData(true)
        } else {
            saveStatusRepository.setError(ErrorCode.UNKNOWN_ERROR_CODE)
        }
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        saveStatusRepository.setError(errorCode)
    }
}
