package com.selnovo.dovera.mp

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnovo.dovera.mp.system.MainNavigationActivity
import android.widget.Button
import androidx.navigation.Navigation
import app.ui.ToastManager
import com.selnovo.dovera.mp.design.system.KeyboardView
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.selnovo.dovera.mp.storage.domain.CredentialStorageTest
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Before
import org.koin.core.context.stopKoin
import stub.server.StubServer
import java.security.Security
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import payerhistory.PayerHistoryController
import roboguice.RoboGuice
import java.util.concurrent.TimeUnit

/**
 * The payment jobs in the started app, after PIN unlock, against the stand-in server's family
 * (the parent pays as self-employed: an overdue advance and arrear, a coming advance, one paid
 * advance, the 2025 annual settlement with an arrear).
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    private lateinit var main: MainNavigationActivity

    @Test
    fun paymentTabShowsTheCardsTheStoredDataCallsFor() {
        openPaymentTab()
        val texts = visibleTexts(main.window.decorView)
        println("Payment tab: $texts")
        assertTrue(texts.contains("Evidujeme u vás nedoplatok na poistnom."))
        assertTrue(texts.contains("Z ročného zúčtovania za rok 2025 máte nedoplatok."))
        assertTrue(texts.contains("Platby prijaté po 14. decembri sa zobrazia až po spracovaní bankou."))
    }

    private fun openPaymentTab() {
        main = startApp()
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.paymentFragment
        idle()
        waitUntil { !controller().isLoading }
    }

    private lateinit var server: StubServer

    @Before
    fun startServer() {
        Security.addProvider(CredentialStorageTest.EmptyAndroidKeyStore())
        server = StubServer.start()
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
        Security.removeProvider("AndroidKeyStore")
        ToastManager::class.java.getDeclaredField("toastHelper").apply { isAccessible = true }.set(null, null)
    }

    // Exploratory stand-in until TestApp lands: activation with the parent's login, PIN 1234.
    private fun startApp(): MainNavigationActivity {
        var current: Activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val nav = Navigation.findNavController(current, R.id.nav_host_fragment)
        waitUntil { nav.currentDestination?.id != R.id.splashFragment }
        current.findViewById<View>(R.id.enter).performClick()
        idle()
        current.findViewById<MojaDoveraEditText>(R.id.loginInput).editText.setText("jan.novak")
        current.findViewById<MojaDoveraEditText>(R.id.passwordInput).editText.setText("Heslo123")
        idle()
        current.findViewById<View>(R.id.activate).performClick()
        waitUntil { nav.currentDestination?.id != R.id.loginFragment }
        println("After activate: " + nav.currentDestination?.label + " " + visibleTexts(current.window.decorView))
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            val keyboard = find(current.window.decorView, KeyboardView::class.java)
            if (keyboard != null && keyboard.isShown) {
                for (digit in listOf("1", "2", "3", "4")) {
                    find(keyboard, Button::class.java) { it is Button && it.text.toString() == digit }?.performClick()
                    idle()
                }
            }
            waitUntil(2_000) { false }
            val next = shadowOf(current).nextStartedActivity ?: shadowOf(current.application).nextStartedActivity
            if (next != null) {
                println("Started: " + next.component?.className)
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                current = Robolectric.buildActivity(type, next).setup().get()
                idle()
                if (current is MainNavigationActivity) return current
            }
            println("On: " + current.javaClass.simpleName + " " + visibleTexts(current.window.decorView))
        }
        throw AssertionError("No main screen")
    }

    private fun <T : View> find(view: View, type: Class<T>, match: (View) -> Boolean = { true }): T? {
        if (type.isInstance(view) && match(view)) return type.cast(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) find(view.getChildAt(i), type, match)?.let { return it }
        return null
    }

    private fun controller(): PayerHistoryController =
        RoboGuice.getInjector(main.application).getInstance(PayerHistoryController::class.java)

    /** The activity the last click started, built and resumed. */
    private fun <T : Activity> started(from: Activity, type: Class<T>): T {
        val intent: Intent = shadowOf(from).nextStartedActivity
        assertTrue(intent.component?.className == type.name)
        return Robolectric.buildActivity(type, intent).setup().get().also { idle() }
    }

    private fun idle() = ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)

    /** Lets the main looper and the background work run until the condition holds (at most 15 s). */
    private fun waitUntil(timeout: Long = 15_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeout
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        idle()
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
