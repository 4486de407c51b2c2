/*
 * Logout confirmation dialog. readArguments fills the base dialog's title, message and both button
 * labels from fixed resources and enables the negative button. Confirming logs an analytics event
 * and then deactivates the foreground activity holder.
 */
package com.selnovo.dovera.mp.core.system

import com.selnovo.dovera.mp.R
import app.util.AnalyticsTracker
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import org.koin.android.ext.android.inject

class LogoutAlertDialog : AlertDialogFragment() {

    override fun readArguments() {
        titleRes = R.string.logout_title
        messageRes = R.string.logout_message
        positiveButtonRes = R.string.logout_confirm
        negativeButtonRes = R.string.logout_cancel
        hasNegativeButton = true
    }

    /**
     * Koin's inject() resolves lazily, so the holder is first looked up when the positive button
     * is clicked.
     */
    private val foregroundActivityHolder: ForegroundActivityHolder by inject()

    override fun onPositiveClicked() {
        context?.let { AnalyticsTracker.logEventRes(R.string.analytics_logout, it) }
        foregroundActivityHolder.deactivate()
    }

}
