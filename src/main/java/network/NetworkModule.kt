/*
 * Koin singletons for networking: each is created on first request, then shared by every class
 * that resolves it.
 */
package network

import com.selnovo.dovera.mp.core.data.GsonFactory
import com.selnovo.dovera.mp.core.data.HttpClient
import com.selnovo.dovera.mp.core.data.OkHttpClientFactory
import com.selnovo.dovera.mp.core.domain.BuildEnvironment
import com.selnovo.dovera.mp.core.domain.OAuthService
import com.selnovo.dovera.mp.core.domain.RestNetworkConnector
import org.koin.android.ext.koin.androidContext
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * The connection to the insurer's server: one of each for the whole app.
 */
val networkModule: Module = module {
    single { BuildEnvironment() }
    // The Gson and OkHttp factories are built inline here, so other classes cannot get them as
    // bindings.
    single { HttpClient(GsonFactory(), OkHttpClientFactory()) }
    single { OAuthService() }
    // androidContext() is the application context given to Koin at start.
    single { RestNetworkConnector(androidContext()) }
}
