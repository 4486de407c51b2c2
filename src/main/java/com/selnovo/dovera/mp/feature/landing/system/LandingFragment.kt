/*
 * Shows the signed-in user's name and, when one is stored, a circular profile photo, and handles
 * logout and login taps. The name comes from the UserNameProvider view model and the photo from
 * the injected PhotoStorage. Click streams set up in bindDisposables call private handlers. Each
 * handler logs an analytics event, then either shows a LogoutAlertDialog through DialogRouter or
 * starts the PIN login activity with a fade transition. The orientation is locked to portrait on
 * every resume.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import dialog.DialogRouter
import app.landing.UserNameProvider
import app.util.AnalyticsTracker
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.LogoutAlertDialog
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

class LandingFragment : ViewModelFragment<UserNameProvider>(UserNameProvider::class) {

    private val storage by inject<PhotoStorage>()
    private val router by inject<DialogRouter>()

    override fun layoutResId(): Int = R.layout.frg_landing

    override val analyticsScreenName: String? get() = getString(R.string.analytics_landing_page)

    override fun onResume() {
        super.onResume()
        // This runs on every resume, not only on creation, so portrait is applied again when the
        // user returns from another screen.
        activity?.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<TextView>(R.id.userName).text = viewModel.getUserName()
        // The photo is loaded only when it exists; otherwise the image the layout defines stays in
        // place.
        if (storage.parentProfilePhotoExists()) {
            requireView().findViewById<AppCompatImageView>(R.id.userIcon).setImageBitmap(storage.loadParentCircleProfilePhoto())
        }
    }

    /**
     * Both click subscriptions go into one CompositeDisposable, so the base class gets a single
     * handle to dispose them together.
     */
    override fun bindDisposables() =
        CompositeDisposable(
                requireView().findViewById<View>(R.id.logout).clicks().subscribe { onLogoutClicked() },
                requireView().findViewById<View>(R.id.login).clicks().subscribe { onLoginClicked() }
        )

    private fun onLogoutClicked() {
        // The analytics event is skipped when the fragment has no context. The dialog below uses
        // requireActivity, which throws instead of skipping.
        context?.let {
            AnalyticsTracker.logEventRes(R.string.analytics_actions_deactivation_tapped, it)
        }
        val dialog = LogoutAlertDialog()
        router.showDialog(dialog, requireActivity().supportFragmentManager, null)
    }

    private fun onLoginClicked() {
        context?.let {
            AnalyticsTracker.logEventRes(R.string.analytics_actions_landing_enter_tapped, it)
        }
        startActivity(PINActivity.createStandardLoginIntent())
        // Called right after startActivity, so the fade animations replace the default transition
        // into the login screen.
        activity?.overridePendingTransition(R.anim.fragment_fade_enter, R.anim.fragment_fade_exit)
    }
}
