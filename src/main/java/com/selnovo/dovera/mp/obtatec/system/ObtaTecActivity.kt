/*
 * Shows the dental package navigation host behind the lock screen. onCreate first lets the
 * lock-screen delegate check activation. It then starts the benefit data and history tasks before
 * the base activity is created. If no insuree is selected yet, it selects the parent.
 */
package com.selnovo.dovera.mp.obtatec.system

import android.os.Bundle
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataTask
import com.selnovo.dovera.mp.core.domain.DentalBenefitHistoryTask
import com.selnovo.dovera.mp.core.system.LockScreenDelegate
import com.selnovo.dovera.mp.core.system.NavigationActivity
import com.selnovo.dovera.mp.R

class ObtaTecActivity: NavigationActivity(), LockScreenDelegate.LockScreenListener {

    private val lockScreenDelegate = LockScreenDelegate(this)

    override fun getLayoutId() = R.layout.activity_dental_package

    override fun getNavHostId() = R.id.dental_package_navigation_host

    override fun onCreate(savedInstanceState: Bundle?) {
        lockScreenDelegate.finishIfNotActivated(this)
        DentalBenefitDataTask(this).execute()
        DentalBenefitHistoryTask(this).execute()

        super.onCreate(savedInstanceState)
        // With no selection, the parent is selected; the overview then selects the first child with a package.
        if (insureeManager.selectedInsuree == null) insureeManager.setSelectedId(insureeManager.parentSubjectId)
    }

    /**
     * The delegate's resume check runs only after the superclass has finished resuming.
     */
    override fun onResume() = super.onResume().also { lockScreenDelegate.onResume(this) }

    override fun onResumeUnlocked() {

    }

    override fun onUserInteraction() = lockScreenDelegate.keepAliveThrottled()

}
