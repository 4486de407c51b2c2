/*
 * Loader base that loads as soon as it is started. It takes a REST connector from Koin and has its
 * other members injected by RoboGuice.
 */
package com.selnovo.dovera.mp.app.content

import android.content.Context
import androidx.loader.content.AsyncTaskLoader
import com.selnovo.dovera.mp.core.domain.RestNetworkConnector
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import roboguice.RoboGuice

abstract class ContentLoader<D>(context: Context) : AsyncTaskLoader<ContentResult<D>>(context),
    KoinComponent {

    protected val connector: RestNetworkConnector by inject()

    init {
        // Needs the RoboGuice base injector that DoveraApplication creates at launch.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    override fun onStartLoading() {
        super.onStartLoading()
        forceLoad()
    }
}
