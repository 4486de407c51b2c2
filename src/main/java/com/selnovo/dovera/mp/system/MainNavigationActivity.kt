/*
 * Hosts the bottom-navigation screens in a nav host, with a collapsing toolbar whose title, colour
 * and scroll behaviour are set through the override methods below. A LockScreenDelegate decides at
 * creation whether the activity may stay, is told of every resume and user interaction, and
 * onResumeUnlocked reloads the payer history and passes the unlock to the current fragment.
 * Notification extras become RedirectIntents in the repository; the view model's redirect stream
 * then reaches handleRedirect. The view model's other streams open the contacts dialog, switch to
 * the payment tab and toggle its badge.
 */
package com.selnovo.dovera.mp.system

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.ImageView
import androidx.annotation.ColorRes
import androidx.appcompat.widget.Toolbar
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.findNavController
import app.landing2.LandingViewModel
import app.navigation.setupWithNavController
import app.ui2.setVisible
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.RedirectIntent
import com.selnovo.dovera.mp.core.system.LockScreenDelegate
import com.selnovo.dovera.mp.core.system.NavigationActivity
import com.selnovo.dovera.mp.core.system.UnlockListener
import com.selnovo.dovera.mp.mvvm.system.BaseFragment.ToolbarType
import com.selnovo.dovera.mp.notifications.NotificationClickedBroadcastReceiver
import com.selnovo.dovera.mp.mvvm.system.BaseFragment.ToolbarType.EXPANDABLE
import com.selnovo.dovera.mp.mvvm.system.BaseFragment.ToolbarType.IGNORE
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_NO_SCROLL
import com.google.android.material.appbar.AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import onboarding.ContactSelectionDialog
import payerhistory.PayerHistoryController
import roboguice.RoboGuice
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.getKoin
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class MainNavigationActivity : NavigationActivity(), LockScreenDelegate.LockScreenListener {

    companion object Launcher {

        /**
         * The new-task and clear-task flags make this activity the root of a fresh task, so any
         * activities already in the task are dropped.
         */
        fun start(context: Context) {
            val intent = Intent(context, MainNavigationActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            context.startActivity(intent)
        }
    }

    // Resolved lazily from the Koin root scope
    override val viewModel: LandingViewModel by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<LandingViewModel>()
    }

    /**
     * Built when the activity object is created, so it already exists when onCreate calls
     * finishIfNotActivated.
     */
    private val lockScreenDelegate =
        LockScreenDelegate(this)

    private val navigation: Navigation by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<Navigation>()
    }

    private val redirectIntentRepository: RedirectIntentRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<RedirectIntentRepository>()
    }

    /**
     * A notification tapped while logged in starts this activity with the receiver's extras; they
     * are stored as the redirect that observeRedirectIntents hands to handleRedirect, in the same
     * order of precedence as after login on the landing.
     */
    private fun storeNotificationRedirect(intent: Intent?) {
        // The first matching branch wins. For example, an intent with both messageIdExtra and
        // messageExtra stores only MessageDetailRedirect. A null intent, or one with none of these
        // extras, stores nothing.
        when {
            intent == null -> {}
            intent.hasExtra(NotificationClickedBroadcastReceiver.messageIdExtra) ->
                redirectIntentRepository.store(RedirectIntent.MessageDetailRedirect(intent.getStringExtra(NotificationClickedBroadcastReceiver.messageIdExtra)))
            intent.hasExtra(NotificationClickedBroadcastReceiver.messageExtra) ->
                redirectIntentRepository.store(RedirectIntent.MessagesRedirect)
            intent.hasExtra(NotificationClickedBroadcastReceiver.showMedicationExtra) ->
                redirectIntentRepository.store(RedirectIntent.ProvidedPrescriptionsRedirect)
            intent.hasExtra(NotificationClickedBroadcastReceiver.prescriptionExtra) ->
                redirectIntentRepository.store(RedirectIntent.PrescriptionsRedirect)
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A tap delivered to an instance that is already running does not pass through onCreate,
        // so it is stored here instead.
        storeNotificationRedirect(intent)
    }

    /**
     * Each emission creates and shows a new ContactSelectionDialog on the support fragment
     * manager.
     */
    private fun showDialog(show: Boolean) {
        ContactSelectionDialog().showDialog(supportFragmentManager)
    }

    private fun handleRedirect(redirectIntent: RedirectIntent) {
        viewModel.handleRedirectIntent(redirectIntent)
    }

    private fun selectPaymentTab(unit: Unit) {
        // The safe call makes this do nothing when the layout has no bottom navigation view.
        findViewById<BottomNavigationView>(R.id.bottomNavigation)?.selectedItemId = R.id.paymentFragment
    }

    private fun updatePaymentBadge(show: Boolean) {
        // getOrCreateBadge creates the badge on the first call and reuses it after that. The
        // orange background is applied again on every emission.
        findViewById<BottomNavigationView>(R.id.bottomNavigation)?.getOrCreateBadge(R.id.paymentFragment)?.apply {
            setVisible(show)
            backgroundColor = getColor(R.color.orange_500)
        }
    }

    /**
     * All four subscriptions are returned in one CompositeDisposable, so disposing it ends them
     * together. Only the payment reminder is explicitly moved to the main thread; the others run
     * on whatever thread their stream emits on.
     */
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            viewModel.observeContactsDialog().subscribe(::showDialog),
            viewModel.observeRedirectIntents().subscribe(::handleRedirect),
            viewModel.observeNavigationRequests().subscribe(::selectPaymentTab),
            viewModel.observePaymentReminder().observeOn(AndroidSchedulers.mainThread()).subscribe(::updatePaymentBadge)
        )
    }

    override fun getLayoutId() = R.layout.main_navigation__activity
    override fun getNavHostId() = R.id.nav_host_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate, so the activation check runs ahead of the base activity's
        // own setup.
        lockScreenDelegate.finishIfNotActivated(this)
        super.onCreate(savedInstanceState)

        findViewById<Toolbar>(R.id.toolbar).apply {
            setSupportActionBar(this)
        }

        // Tab selection, including selectPaymentTab setting selectedItemId, goes through this
        // controller.
        val navController = findNavController(getNavHostId())
        findViewById<BottomNavigationView>(R.id.bottomNavigation).setupWithNavController(navController)
        // Stored only on a fresh creation. A recreated activity keeps the same launch intent,
        // which would otherwise be stored a second time.
        if (savedInstanceState == null) storeNotificationRedirect(intent)
    }

    override fun onResume() {
        super.onResume()
        // The delegate is handed this activity on every resume, not only the first one.
        lockScreenDelegate.onResume(this)
    }

    /**
     * Only a current fragment that implements UnlockListener gets the callback; any other fragment
     * is skipped.
     */
    override fun onResumeUnlocked() {
        // The payer history's first load: the payment tab's badge reads its payer info.
        RoboGuice.getInjector(this).getInstance(PayerHistoryController::class.java).loadInitial()
        (navigation.getCurrentFragment() as? UnlockListener)?.onResumeUnlocked()
    }

    override fun onUserInteraction() {
        // Each touch or key event refreshes the lock's keep-alive, with the rate limited inside
        // the delegate.
        lockScreenDelegate.keepAliveThrottled()
    }

    override fun setBackgroundColor(@ColorRes color: Int) {
        // The colour is resolved against the activity theme and applied to both the coordinator
        // and the app bar, so the two surfaces match.
        findViewById<CoordinatorLayout>(R.id.coordinatorLayout)
            ?.setBackgroundColor(resources.getColor(color, theme))

        findViewById<AppBarLayout>(R.id.appBarLayout)
            ?.setBackgroundColor(resources.getColor(color, theme))
    }

    override fun setExpandable(expandable: ToolbarType) {
        // IGNORE leaves the toolbar exactly as the previous screen left it.
        if (expandable != IGNORE) {
            val expand = expandable == EXPANDABLE
            // EXPANDABLE maps to SCROLL_FLAG_SCROLL, and any other value except IGNORE maps to
            // SCROLL_FLAG_NO_SCROLL. The assignment below replaces all existing flags rather than
            // adding to them.
            val flagsRemovedPinned =
                if (expand)
                    SCROLL_FLAG_SCROLL
                else
                    SCROLL_FLAG_NO_SCROLL

            // The expand or collapse is applied without animation, so the bar is already in its
            // new state when the screen appears.
            findViewById<AppBarLayout>(R.id.appBarLayout)?.setExpanded(expand, false)
            findViewById<NestedScrollView>(R.id.nestedScrollView)?.isNestedScrollingEnabled =
                expand

            val pinnedLayoutParams = findViewById<AppBarLayout>(R.id.appBarLayout)?.layoutParams

            (pinnedLayoutParams as? AppBarLayout.LayoutParams)?.let {
                it.scrollFlags = flagsRemovedPinned
            }

            (findViewById<AppBarLayout>(R.id.appBarLayout)?.layoutParams as? CoordinatorLayout.LayoutParams)
                ?.let { params ->
                    (params.behavior as? AppBarLayout.Behavior)?.setDragCallback(object :
                        AppBarLayout.Behavior.DragCallback() {
                        // Returns the expand value captured by this call. Each call installs a new
                        // callback that replaces the previous one, so only the latest ToolbarType
                        // controls dragging.
                        override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                            return expand
                        }
                    })
                }
        }
    }

    override fun setScreenTitle(title: String) {
        findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar)?.title = title
    }

    override fun updateTitle(controller: NavController, destination: NavDestination) {
        // Example: the dashboard waits 250 ms and then shows the image. Any other destination uses
        // a 0 ms delay, but the hide is still posted to the main thread, so it runs after this
        // method returns.
        val isDashboard = destination.id == R.id.dashboardFragment

        // The collapsible image is toggled with a delay on the dashboard; a later destination
        // replaces a toggle still pending, so the dashboard's delayed show never follows a hide.
        collapsibleImageToggle?.dispose()
        collapsibleImageToggle = Single.fromCallable<Unit> { Unit }
            .delay(if (isDashboard) 250L else 0L, TimeUnit.MILLISECONDS)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.computation())
            .subscribe { it ->
                setCollapsibleImageVisible(isDashboard, it)
            }

        // A destination without a label keeps the previous screen's title.
        destination.label?.let {
            setScreenTitle(it.toString())
        }
    }

    /**
     * Holds the toggle still pending for the latest destination; it is null until the first
     * destination arrives.
     */
    private var collapsibleImageToggle: Disposable? = null

    private fun setCollapsibleImageVisible(show: Boolean, unit: Unit) {
        findViewById<ImageView>(R.id.collapsibleImage).setVisible(show)
    }
}
