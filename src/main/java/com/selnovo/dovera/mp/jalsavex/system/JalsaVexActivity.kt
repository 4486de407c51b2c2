/*
 * Hosts the jalsavex flow inside a navigation activity, with a lock screen delegate that is
 * checked on create and resume and kept alive on user interaction. Back presses and the toolbar
 * home button go either to the flow controller's closeForm or to default handling, depending on
 * which fragment the nav host shows. The flow-start check compares that fragment with the start
 * screen the scoped repository reports. On create it also makes sure an insuree is selected,
 * switching to the first child when the parent is selected and has children.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.core.model.isParent
import com.selnovo.dovera.mp.core.system.LockScreenDelegate
import com.selnovo.dovera.mp.core.system.NavigationActivity
import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexApplicationRepository.StartScreen
import jalsavex.NavigationController
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName

class JalsaVexActivity : NavigationActivity(), LockScreenDelegate.LockScreenListener {

    private val lockScreenDelegate = LockScreenDelegate(this)

    // The scope is resolved when the activity is created, the repository itself on first use.
    private val navigationModel: JalsaVexApplicationRepository by getKoin().getOrCreateScope(getScopeId(), getScopeName()).let { scope ->
        lazy(LazyThreadSafetyMode.NONE) {
            scope.get<JalsaVexApplicationRepository>(JalsaVexApplicationRepository::class, null, null)
        }
    }

    private val flowModel: NavigationController by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<NavigationController>()
    }

    override fun getLayoutId(): Int = R.layout.activity_jalsa_vex

    override fun getNavHostId(): Int = R.id.navHostFragment

    /**
     * A null fragment never matches, because `is` checks on null are false.
     */
    private fun Fragment?.matchesScreen(screen: StartScreen) =
        when (screen) {
            StartScreen.EXAMINATION_DETAILS -> this is JalsaVexExamDetailsFragment
            StartScreen.PRESCRIPTION_UPLOAD -> this is JalsaVexPrescriptionUploadFragment
            StartScreen.OPTICS_PICK -> this is JalsaVexPickOpticsShopFragment
            StartScreen.RECEIPT_UPLOAD -> this is JalsaVexReceiptUploadFragment
        }

    /**
     * A null current fragment counts as a sub-screen, since `!is` on null is true.
     */
    private fun isOnSubScreen(): Boolean =
        currentFragment !is JalsaVexLandingFragment
                && currentFragment !is JalsaVexRequirementsFragment
                && currentFragment !is JalsaVexOverviewFragment


    private fun goBackInFlow() {
        flowModel.closeForm()
    }

    /**
     * Null when there is no primary navigation fragment. first() throws NoSuchElementException if
     * the child manager holds no fragments.
     */
    private val currentFragment: Fragment?
        get() = supportFragmentManager.primaryNavigationFragment?.childFragmentManager?.fragments?.let { fragments ->
            fragments.first()
        }

    override fun onBackPressed() {
        // On the fragment that matches the flow's current start screen, back closes the form
        // instead of popping the navigation stack.
        if (currentFragment.matchesScreen(navigationModel.currentStartScreen())) {
            goBackInFlow()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Runs before super.onCreate, ahead of any base-class setup.
        lockScreenDelegate.finishIfNotActivated(this)
        super.onCreate(savedInstanceState)

        // With nothing selected, this falls back to the parent. If the parent is then selected and
        // there are children, the first child with a non-null subjectId is chosen instead.
        if (insureeManager.selectedInsuree == null) insureeManager.setSelectedId(insureeManager.parentSubjectId)
        if (insureeManager.selectedInsuree.isParent && insureeManager.hasChildren()) {
            insureeManager.children[0].subjectId?.let { insureeManager.setSelectedId(it) }
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean =
        if (item.itemId == android.R.id.home && isOnSubScreen()) {
            goBackInFlow()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

    override fun onResume() {
        super.onResume()
        lockScreenDelegate.onResume(this)
    }

    /**
     * Required by LockScreenListener; nothing extra happens on unlock.
     */
    override fun onResumeUnlocked() { }

    override fun onUserInteraction() {
        // Every touch or key interaction is forwarded, leaving the throttling to the delegate.
        lockScreenDelegate.keepAliveThrottled()
    }

    companion object
}
