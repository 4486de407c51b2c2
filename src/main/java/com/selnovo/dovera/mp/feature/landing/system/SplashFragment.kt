/*
 * Startup splash screen. When its view is created it calls shutdownPoi, registers the Firebase
 * token and resets maintenance through SplashViewModel, then subscribes to the startup state. When
 * that state arrives, the logo is moved to the top of the LandingActivity, and in the callback the
 * view model navigates on from the splash using the received data.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.os.Bundle
import android.view.View
import app.landing.SplashViewModel
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.feature.landing.data.MaintenanceResponse
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import io.reactivex.disposables.CompositeDisposable

class SplashFragment : ViewModelFragment<SplashViewModel> {
    constructor() : super(SplashViewModel::class)

    private val landingActivity: LandingActivity?
        get() = activity as? LandingActivity

    override val analyticsScreenName: String? get() = null

    override fun layoutResId(): Int = R.layout.frg_splash

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        viewModel.shutdownPoi()
        viewModel.registerFirebaseToken()
        viewModel.resetMaintenance()
    }

    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
                viewModel.loadStartupState().subscribe { onMaintenanceData(it) }
        )
    }

    private fun onMaintenanceData(data: Data<MaintenanceResponse>) {
        // If the host is not a LandingActivity this call is skipped, so navigateFromSplash never
        // runs.
        landingActivity?.moveLogoToTop(true) {
            viewModel.navigateFromSplash(activity, data)
        }
    }
}
