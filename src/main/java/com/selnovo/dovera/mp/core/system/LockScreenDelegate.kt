/*
 * Runs the lock-screen checks for an activity. Activation is judged only by whether credential
 * storage holds any records. On resume it first calls keepAlive on the session, then either tells
 * the listener and clears the launcher badge (when logged in) or shows the lock screen.
 * keepAliveThrottled lets ongoing activity extend the session at most once per ten seconds.
 */
package com.selnovo.dovera.mp.core.system

import android.app.Activity
import android.os.SystemClock
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.core.domain.LockScreenController
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import me.leolin.shortcutbadger.ShortcutBadger
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class LockScreenDelegate(private val listener: LockScreenListener): KoinComponent {
    private val lockScreenController: LockScreenController by inject()
    private val sessionManager: DoveraSessionManager by inject()
    private val storage: CredentialStorage by inject()

    /**
     * Holds the earliest time at which the next keep-alive may be sent, not the time of the last
     * one.
     */
    private var lastKeepAliveTime: Long = 0

    companion object;

    private fun showLockScreen() {
        lockScreenController.showLockScreen()
    }

    private fun isActivated(): Boolean {
        return storage.hasRecords()
    }

    fun finishIfNotActivated(activity: Activity) {
        // With no stored credential records the activity is closed.
        if (!isActivated())
            activity.finish()
    }

    fun onResume(activity: Activity) {
        sessionManager.keepAlive()

        if (sessionManager.isLogged) {
            listener.onResumeUnlocked()

            // The badge count is reset to 0 only on the unlocked path.
            ShortcutBadger.applyCount(activity, 0)
        } else {
            showLockScreen()
        }
    }

    fun keepAliveThrottled() {
        val now = SystemClock.elapsedRealtime()
        // elapsedRealtime counts from boot and ignores wall-clock changes. A call at 5000 ms sends
        // and sets 15000; a call at 12000 is skipped; a call at 15001 sends again.
        if (now > lastKeepAliveTime) {
            sessionManager.keepAlive()
            //intervala poisledny keepalive
            lastKeepAliveTime = now + 10_000L
        }
    }

    interface LockScreenListener {
        fun onResumeUnlocked()
    }
}
