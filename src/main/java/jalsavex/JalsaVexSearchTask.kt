/*
 * Searches providers by the given query and reports the outcome to a JalsaVexRepository taken from
 * the fragment's Koin scope. onPreExecute marks the repository as loading. call posts the query to
 * the provider search endpoint. The response then reaches the repository through onSuccess, which
 * stores providers, or onError, which stores the error code.
 */
package jalsavex

import android.content.Context
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexVerifyProviderResponse
import com.selnovo.dovera.mp.jalsavex.model.EmptyProvider
import com.selnovo.dovera.mp.jalsavex.model.toJalsaVexProvider
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName

internal class JalsaVexSearchTask(private val query: String, scope: Fragment, context: Context) : BaseAsyncTask<JalsaVexVerifyProviderResponse>(context) {

    /* DI */
    private val repository: JalsaVexRepository by scope.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) }.inject()

    /* API request */
    override fun call(): JalsaVexVerifyProviderResponse {
        // prepare request params
        val params = RequestParams().apply {
            add("searchString", query)
            add("searchType", "OPTIBEN_O")
        }
        // do API request
        val jalsaVexResponse: JalsaVexVerifyProviderResponse = connector.post(buildEnvironment.providerSearch, params, JalsaVexVerifyProviderResponse::class.java)
        return jalsaVexResponse
    }


    /* results handling */
    override fun onSuccess(response: JalsaVexVerifyProviderResponse) {
        val providersResponse = response.providers
        // The mapping keeps order and count, so three providers give three entries and zero give
        // one EmptyProvider.
        val result = if (providersResponse.isNotEmpty()) {
            providersResponse.map { it.toJalsaVexProvider() }
        } else {
            // an empty result is stored as a single EmptyProvider
            listOf(EmptyProvider())
        }
        repository.storeData(result)
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        repository.setError(errorCode)
    }

    override fun onPreExecute() {
        super.onPreExecute()
        repository.setLoading()
    }
}
