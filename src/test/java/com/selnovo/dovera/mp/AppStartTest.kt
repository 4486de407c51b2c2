package com.selnovo.dovera.mp

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.Navigation
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.selnovo.dovera.mp.storage.domain.CredentialStorageTest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.security.Security
import java.util.concurrent.TimeUnit

/**
 * Starts the app as Android does (its Application, then the launcher activity) against the
 * stand-in server, and prints what the screen shows. `./test.sh -Dtest=AppStartTest` is the
 * README's start command.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    private lateinit var server: StubServer

    @Before
    fun startServer() {
        // Robolectric has no device keystore; an empty one stands in (no keys yet on a first start).
        Security.addProvider(CredentialStorageTest.EmptyAndroidKeyStore())
        server = StubServer.start()
    }

    @After
    fun stop() {
        stopKoin()
        server.stop()
        Security.removeProvider("AndroidKeyStore")
    }

    @Test
    fun firstStartGoesFromSplashThroughTheMaintenanceCheckToOnboarding() {
        val activity = Robolectric.buildActivity(LandingActivity::class.java).setup().get()
        val navController = Navigation.findNavController(activity, R.id.nav_host_fragment)
        assertEquals(R.id.splashFragment, navController.currentDestination?.id)
        println("Splash: " + visibleTexts(activity.window.decorView))

        val deadline = System.currentTimeMillis() + 15_000
        while (navController.currentDestination?.id == R.id.splashFragment && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        println("Then: " + visibleTexts(activity.window.decorView))
        assertEquals(R.id.onboardingFragment, navController.currentDestination?.id)
    }

    private fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }
}
