/*
 * Fetches a self-diagnosis token by posting the environment's key to the token endpoint of the
 * environment's host. A test environment selects the test constants. Otherwise the key is the
 * production constant and the host comes from a string resource. hashTag, host and FORM_URL are
 * public so callers can build the form address.
 */
package com.selnovo.dovera.mp.feature.symptomchecker.data

import android.content.Context
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask

open class SelfDiagnoseTokenTask(context: Context) : BaseAsyncTask<SelfDiagnoseTokenResponse>(context, true) {

    companion object {
        const val HASHTAG_TEST = "#0-85"
        const val HASHTAG_PROD = ""

        const val TEST_KEY = "YOUR_TEST_KEY"
        const val PROD_KEY = "YOUR_PROD_KEY"
        const val TOKEN_URL = "/token"
        const val HOST_TEST = "https://selfcheck-test.example"
        const val HOST_PROD = "https://selfcheck.example"
        const val FORM_URL = "/form/sk/?token="
    }

    override fun call() = connector.post(
        host + TOKEN_URL,
        SelfDiagnoseTokenRequest(key),
        SelfDiagnoseTokenResponse::class.java
    )

    val hashTag get() = if (buildEnvironment.isTestEnvironment()) HASHTAG_TEST else HASHTAG_PROD
    private val key get() = if (buildEnvironment.isTestEnvironment()) TEST_KEY else PROD_KEY
    /**
     * Outside test, the host is read from the symptom_checker_host string resource.
     */
    val host get() = if (buildEnvironment.isTestEnvironment()) HOST_TEST else context.getString(R.string.symptom_checker_host)
}
