/*
 * Drives the landing activity under Robolectric through the start flow: the splash, the
 * maintenance check against the StubServer that TestApp.setUp returns, and then onboarding, login
 * or the maintenance error screen. Each test builds the activity fresh, then uses waitWhileOn to
 * advance the main looper and real time until the navigation destination changes. It then asserts
 * the new destination. A test sets the server's maintenance mode before start, so the check made
 * from the splash already sees it. TestApp.tearDown runs after each test.
 */
package com.selnovo.dovera.mp

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.storage.AppPreference
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import di.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android does (its Application, then the launcher activity) against the
 * stand-in server, and prints what the screen shows. `./test.sh -Dtest=AppStartTest` is the
 * README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private lateinit var server: StubServer
    /**
     * Set by start() or by the test itself; click and waitWhileOn read them, so they must be set
     * before either is called.
     */
    private lateinit var activity: LandingActivity
    private lateinit var navController: NavController

    @Before
    fun startServer() {
        server = TestApp.setUp()
    }

    @After
    fun stop() = TestApp.tearDown()

    @Test
    fun firstStartGoesFromSplashThroughTheMaintenanceCheckToOnboarding() {
        start()
        // Right after setup the check has not answered yet, so the splash is still the
        // destination.
        assertEquals(R.id.splashFragment, navController.currentDestination?.id)
        println("Splash: " + visibleTexts(activity.window.decorView))

        waitWhileOn(R.id.splashFragment)
        println("Then: " + visibleTexts(activity.window.decorView))
        assertEquals(R.id.onboardingFragment, navController.currentDestination?.id)
    }

    @Test
    fun splashGoesOnWhenTheLandingResumesWhileTheLogoPulses() {
        // The server answers once free: the maintenance check waits while the logo pops up (400 ms) and
        // pulses (800 ms), then the landing is paused and resumed with the logo pulsing.
        val controller = synchronized(server) {
            Robolectric.buildActivity(LandingActivity::class.java).setup().also { landing ->
                repeat(20) { ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS); Thread.sleep(100) }
                // The pause and resume happen inside the lock, so the landing resumes in the pulse
                // phase before any answer arrives; the check finishes only after this block
                // releases the lock.
                landing.pause().resume()
            }
        }
        activity = controller.get()
        navController = Navigation.findNavController(activity, R.id.nav_host_fragment)
        waitWhileOn(R.id.splashFragment)
        assertEquals(R.id.onboardingFragment, navController.currentDestination?.id)
    }

    @Test
    fun onboardingEnterStoresTheTutorialFlagAndGoesToLogin() {
        start()
        waitWhileOn(R.id.splashFragment)
        click(R.id.enter)
        assertEquals(R.id.loginFragment, navController.currentDestination?.id)
        // The flag is read with a default of false, so true shows that the click stored it.
        assertTrue(ServiceLocator.get(PreferenceManager::class.java).getBoolean2(AppPreference.SPLASH_TUTORIAL_SHOWN, false))
    }

    @Test
    fun recommendedUpdateShowsItsScreenAndLaterGoesOnThroughTheSplash() {
        server.setMaintenance(StubServer.Maintenance.RECOMMENDED_UPDATE)
        start()
        waitWhileOn(R.id.splashFragment)
        assertEquals(R.id.maintenanceErrorFragment, navController.currentDestination?.id)
        // visibleTexts collects only shown views, so finding the label proves the later button is
        // visible.
        assertTrue(visibleTexts(activity.window.decorView).contains(activity.getString(R.string.maintenance_later_button)))

        click(R.id.later)
        // Later goes back to the splash first, and the splash then moves on to onboarding, so both
        // waits are needed; a single wait would stop on the splash.
        waitWhileOn(R.id.maintenanceErrorFragment)
        waitWhileOn(R.id.splashFragment)
        assertEquals(R.id.onboardingFragment, navController.currentDestination?.id)
    }

    @Test
    fun forcedUpdateInstallOpensTheStoreListing() {
        server.setMaintenance(StubServer.Maintenance.FORCED_UPDATE)
        start()
        // A browser, so that the store link resolves.
        val browser = ComponentName("browser", "browser.Browser")
        shadowOf(activity.packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("http")
                addDataScheme("https")
            })
        }
        waitWhileOn(R.id.splashFragment)
        assertEquals(R.id.maintenanceErrorFragment, navController.currentDestination?.id)

        click(R.id.maintenanceRetryButton)
        // The view intent may be started from the activity or through the application, so both
        // shadows are asked; if neither holds one, assigning null to the non-null Intent throws.
        val opened: Intent = shadowOf(activity).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        println("Install opens: " + opened.dataString)
    }

    @Test
    fun maintenanceRetryReturnsToTheSplash() {
        server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        start()
        waitWhileOn(R.id.splashFragment)
        assertEquals(R.id.maintenanceErrorFragment, navController.currentDestination?.id)

        // Switched to online after the error screen is shown and before the retry, so the retry's
        // check passes.
        server.setMaintenance(StubServer.Maintenance.ONLINE)
        click(R.id.maintenanceRetryButton)
        waitWhileOn(R.id.maintenanceErrorFragment)
        waitWhileOn(R.id.splashFragment)
        assertEquals(R.id.onboardingFragment, navController.currentDestination?.id)
    }

    @Test
    fun noNetworkShowsTheConnectionError() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // Clearing both the Wi-Fi and the mobile entries leaves the shadow with no network info,
        // so the splash ends on the network error title.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        start()
        waitWhileOn(R.id.splashFragment)
        assertEquals(R.id.maintenanceErrorFragment, navController.currentDestination?.id)
        assertEquals(
            activity.getString(R.string.maintenance_network_error_title),
            activity.findViewById<TextView>(R.id.maintenanceTitle).text.toString()
        )
    }

    private fun start() {
        // setup() takes the activity through create, start, resume and visible, so its views and
        // nav host exist before findNavController runs.
        activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        navController = Navigation.findNavController(activity, R.id.nav_host_fragment)
    }

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        // One second of looper time lets the navigation or intent that the click posted run before
        // the next assertion.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /** Lets the main looper and the background work run until the screen changes (at most 15 s). */
    private fun waitWhileOn(destination: Int) {
        // The 15 s deadline means a screen that never changes fails the assertion that follows
        // instead of hanging the test.
        val deadline = System.currentTimeMillis() + 15_000
        while (navController.currentDestination?.id == destination && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            // Idling the looper does not advance other threads, so the real sleep gives the
            // server's answers and other background work time to arrive.
            Thread.sleep(50)
        }
        // A last second of looper time lets work posted by the new destination run before the
        // caller asserts or reads texts.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    private fun visibleTexts(view: View): List<String> = when {
        // isShown is false for a hidden view or one under a hidden ancestor, so whole hidden
        // subtrees are skipped.
        !view.isShown -> emptyList()
        // Walks the children depth-first in child order, so texts come out in layout order.
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        // Buttons are TextViews, so their labels are collected too; blank texts are skipped.
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
