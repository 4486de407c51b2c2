/*
 * Runs a doctor search as a background task in three steps. onPreExecute marks the scoped provider
 * repository as loading, call posts the query with a fixed search type, and onSuccess or onError
 * stores the outcome in that same repository. Observers of the repository can therefore follow the
 * whole search.
 */
package jalsavex

import android.content.Context

import androidx.fragment.app.Fragment

import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexVerifyDoctorResponse
import com.selnovo.dovera.mp.jalsavex.model.EmptyProvider
import com.selnovo.dovera.mp.jalsavex.model.toJalsaVexProvider

import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName

/**
 * Searches doctors by [query], which is what the user enters, and stores the found [JalsaVexProvider]s
 * (or a single [EmptyProvider] when none were found) in the [JalsaVexRepository] of the [Fragment]'s scope.
 */
class DoctorSearchTask(private val query: String, scope: Fragment, context: Context):
    BaseAsyncTask<JalsaVexVerifyDoctorResponse>(context) {

    /**
     * Repository storing the found providers.
     */
    private val providerRepository by scope.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.let { koinScope ->
        lazy(LazyThreadSafetyMode.NONE) {
            // The fragment's Koin scope is fetched or created when the task is constructed; only
            // this repository lookup is deferred to first use.
            koinScope.get<JalsaVexRepository>(JalsaVexRepository::class, null, null)
        }
    }

    override fun call(): JalsaVexVerifyDoctorResponse {
        val params = RequestParams().apply {
            add("searchString", query)
            add("searchType", "OPTIBEN_D")
        }

        return connector.post(
            buildEnvironment.doctorSearch,
            params,
            JalsaVexVerifyDoctorResponse::class.java
        )
    }

    override fun onPreExecute() {
        super.onPreExecute()
        providerRepository.setLoading()
    }

    override fun onSuccess(response: JalsaVexVerifyDoctorResponse) {
        val doctors = response.doctors

        // An empty result stores one EmptyProvider, so a successful search never leaves an empty
        // list.
        providerRepository.storeData(
            if (doctors.isNotEmpty()) doctors.map { it.toJalsaVexProvider() }
            else listOf(EmptyProvider())
        )
    }

    /**
     * Only the error code is kept; the throwable is dropped.
     */
    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        providerRepository.setError(errorCode)
    }
}
