/*
 * Hosts the certificate navigation graph and guards it with the lock screen delegate. onCreate
 * first lets the delegate finish the activity when not activated. If no insuree is selected, it
 * then selects the parent subject id. Resume and user interaction events are passed to the
 * delegate, and the unlock callback does nothing.
 */
package com.selnovo.dovera.mp.certificate.system

import android.os.Bundle
import com.selnovo.dovera.mp.core.system.LockScreenDelegate
import com.selnovo.dovera.mp.core.system.NavigationActivity
import com.selnovo.dovera.mp.R

class CertificateActivity : NavigationActivity(), LockScreenDelegate.LockScreenListener {

    private val lockScreenDelegate = LockScreenDelegate(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        lockScreenDelegate.finishIfNotActivated(this)
        super.onCreate(savedInstanceState)
        if (insureeManager.selectedInsuree == null) insureeManager.setSelectedId(insureeManager.parentSubjectId)
    }

    override fun onResume() {
        super.onResume()
        lockScreenDelegate.onResume(this)
    }

    override fun onResumeUnlocked() = Unit

    override fun onUserInteraction() {
        // The throttled call keeps the lock timer alive without resetting it on every touch event.
        lockScreenDelegate.keepAliveThrottled()
    }

    override fun getLayoutId(): Int = R.layout.activity_certificate

    override fun getNavHostId(): Int = R.id.navHostFragment
}
