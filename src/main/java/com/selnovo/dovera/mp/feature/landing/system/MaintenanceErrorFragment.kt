/*
 * Drives a maintenance or error screen entirely from MaintenanceViewModel streams. These set the
 * title, description, icon and its visibility, the retry label, and the visibility of the "later"
 * link, the offline card button and the footer. A retry tap is paired with the latest state and
 * passed to handleAction. The view model answers through retryRequests, which makes a
 * LandingActivity host restart its pulse, or through externalLinkRequests, which opens the store
 * listing. The "later" tap dismisses the update notice, and the offline card button opens
 * OfflineCardActivity.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.content.Intent
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import app.landing.MaintenanceViewModel
import app.ui2.setVisible
import app.util.IntentUtils
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction

class MaintenanceErrorFragment : ViewModelFragment<MaintenanceViewModel>(MaintenanceViewModel::class) {

    override fun layoutResId(): Int = R.layout.frg_maintenance_error

    /**
     * Unlike the other landing screens, no analytics screen name is supplied here.
     */
    override val analyticsScreenName: String? get() = null

    /**
     * The user icon's visibility follows the button-enabled stream, not the drawable stream, so
     * the icon can be set but stay hidden.
     */
    override fun bindDisposables() =
        CompositeDisposable(
            viewModel.observeTitle().subscribe(::showTitle),
            viewModel.observeDescription().subscribe(::showMessage),
            viewModel.observeButtonEnabled().subscribe(::updateUserIconVisibility),
            viewModel.getDrawable().subscribe(::setUserIcon),
            viewModel.observeButtonText().subscribe(::setRetryButtonText),
            viewModel.observeUpdateRecommended().subscribe(::setLaterVisibility),
            // a retry tap is handled with the most recent state
            requireView().findViewById<View>(R.id.maintenanceRetryButton).clicks()
                .withLatestFrom(
                    viewModel.observeStates(),
                    BiFunction<Unit, Pair<MaintenanceViewModel.MaintenanceState, *>, MaintenanceViewModel.MaintenanceState> { _, (state, _) ->
                        state
                    }
                ).subscribe {
                    // it is the state half of the latest observeStates pair; the second half is
                    // ignored. A tap that arrives before observeStates has emitted is dropped by
                    // withLatestFrom.
                    viewModel.handleAction(it)
                },
            requireView().findViewById<View>(R.id.later).clicks().subscribe {
                // Only the view model is told; whether the link disappears depends on
                // observeUpdateRecommended emitting false afterwards.
                viewModel.dismissUpdateNotice()
            },
            viewModel.retryRequests().subscribe { returnToLanding() },
            viewModel.observeConnectionError().subscribe(::setOfflineCardVisibility),
            viewModel.observeBlocking().subscribe(::setFooterVisibility),
            viewModel.externalLinkRequests().subscribe { openSettings() },
            requireView().findViewById<View>(R.id.offlineCardButton)
                .clicks().subscribe {
                    // Each tap starts a new OfflineCardActivity with no deduplication.
                    startActivity(Intent(context, OfflineCardActivity::class.java))
                }
        )

    private fun setLaterVisibility(isVisible: Boolean) {
        requireView().findViewById<View>(R.id.later).setVisible(isVisible)
    }

    /**
     * The value is a string resource id, so Button.setText(Int) resolves it.
     */
    private fun setRetryButtonText(buttonText: Int) {
        requireView().findViewById<Button>(R.id.maintenanceRetryButton).setText(buttonText)
    }

    /**
     * A null drawable clears the image.
     */
    private fun setUserIcon(icon: Drawable?) {
        requireView().findViewById<ImageView>(R.id.userIcon).setImageDrawable(icon)
    }

    private fun updateUserIconVisibility(buttonEnabled: Boolean) {
        requireView().findViewById<View>(R.id.userIcon).setVisible(buttonEnabled)
    }

    /**
     * Reached only through externalLinkRequests; the view model decides when to leave the app, and
     * this method just hands the context to IntentUtils.
     */
    private fun openSettings() {
        IntentUtils.openMpStoreListing(requireContext())
    }

    /**
     * If the host is not a LandingActivity, the safe cast makes a retry request do nothing.
     */
    private fun returnToLanding() {
        (activity as? LandingActivity)?.startPulse()
    }

    private fun showTitle(title: String) {
        requireView().findViewById<TextView>(R.id.maintenanceTitle).text = title
    }

    private fun showMessage(description: String) {
        requireView().findViewById<TextView>(R.id.maintenanceDescription).text = description
    }

    private fun setOfflineCardVisibility(isVisible: Boolean) {
        requireView().findViewById<View>(R.id.offlineCardButton).setVisible(isVisible)
    }

    /**
     * The footer is shown only while observeBlocking emits true.
     */
    private fun setFooterVisibility(hasBlockingInform: Boolean) {
        requireView().findViewById<View>(R.id.footer).setVisible(hasBlockingInform)
    }
}
