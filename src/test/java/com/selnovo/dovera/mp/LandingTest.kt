/*
 * Covers the entry paths of the app: activation with credentials, first PIN creation, PIN unlock
 * on a later start, attempt counting, loss of connection, session lock, logout and the contact
 * choice after login. TestApp.activate submits the login form and returns the landing activity,
 * and TestApp.createPin finishes the PIN step. TestApp.startLanding then begins a later start from
 * the splash. Later-start tests need activate and createPin first, which unlockScreen bundles.
 * Navigation state is read through destination(), and stored credentials and the session come from
 * ServiceLocator.
 */
package com.selnovo.dovera.mp

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.text.method.PasswordTransformationMethod
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.selnovo.dovera.mp.TestApp.click
import com.selnovo.dovera.mp.TestApp.destination
import com.selnovo.dovera.mp.TestApp.texts
import com.selnovo.dovera.mp.TestApp.waitUntil
import com.selnovo.dovera.mp.certificate.system.CertificateActivity
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.selnovo.dovera.mp.feature.landing.system.PINActivity
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import com.selnovo.dovera.mp.system.MainNavigationActivity
import com.selnovo.dovera.mp.ui.prescription.PrescriptionCardInsuranceActivity
import di.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Under Robolectric, activities are built on the JVM, and started intents are read from shadows
 * instead of being launched.
 */
@RunWith(RobolectricTestRunner::class)
class LandingTest {

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    @Test
    fun activationAndFirstPinOpenTheMainScreen() {
        // With default credentials, activation moves on to PIN creation. createPin returns the
        // intent started once the PIN is confirmed.
        val landing = TestApp.activate()
        assertEquals(R.id.pinCreateFragment, destination(landing))
        assertEquals(MainNavigationActivity::class.java.name, TestApp.createPin(landing).component!!.className)
    }

    @Test
    fun activationErrors() {
        // Empty fields: each shows its own error, nothing is sent.
        val landing = TestApp.activate("", "")
        assertEquals(R.id.loginFragment, destination(landing))
        // Both field errors show at once, and the screen stays on the login fragment.
        assertTrue(texts(landing).containsAll(listOf(landing.getString(R.string.login_username_error), landing.getString(R.string.login_password_error))))

        TestApp.type(landing, R.id.loginInput, "jan.novak")
        TestApp.type(landing, R.id.passwordInput, "wrong")
        // The password is hidden as typed.
        assertTrue((TestApp.find(landing.findViewById(R.id.passwordInput)) { it is EditText } as EditText).transformationMethod is PasswordTransformationMethod)
        click(landing, R.id.activate)
        waitUntil { landing.findViewById<TextView>(R.id.errorText).isShown }
        assertEquals(landing.getString(R.string.login_error_wrong_credentials), landing.findViewById<TextView>(R.id.errorText).text.toString())

        // With the parent's subject blocked on the server, even the right password yields the
        // blocked-device error, distinct from the wrong-credentials one.
        TestApp.server.block(TestApp.server.family().parent.subjectId)
        TestApp.type(landing, R.id.passwordInput, TestApp.server.family().parent.password)
        click(landing, R.id.activate)
        waitUntil { landing.findViewById<TextView>(R.id.errorText).isShown }
        assertEquals(landing.getString(R.string.login_error_device_blocked), landing.findViewById<TextView>(R.id.errorText).text.toString())
    }

    @Test
    fun secondPinThatDiffersStartsAgain() {
        val landing = TestApp.activate()
        // The first PIN moves to the repeat prompt. A different second PIN shows the mismatch and
        // leaves navigation on pinCreateFragment.
        TestApp.typePin(landing, "1234")
        waitUntil { texts(landing).contains(landing.getString(R.string.registration_pin_repeat)) }
        TestApp.typePin(landing, "4321")
        waitUntil { texts(landing).contains(landing.getString(R.string.registration_pin_no_match)) }
        assertTrue(texts(landing).contains(landing.getString(R.string.registration_pin_no_match_description)))
        assertEquals(R.id.pinCreateFragment, destination(landing))
    }

    @Test
    fun laterStartUnlocksWithThePin() {
        val pin = unlockScreen()
        TestApp.typePin(pin, TestApp.PIN)
        assertEquals(MainNavigationActivity::class.java.name, TestApp.startedIntent(pin).component!!.className)
    }

    @Test
    fun wrongPinCountsTheAttemptsAndTooManyEndInThePinError() {
        val pin = unlockScreen()
        TestApp.typePin(pin, "0000")
        // The first wrong PIN leaves 4 attempts, formatted into the "few" plural string.
        waitUntil { pin.findViewById<TextView>(R.id.error).isShown && texts(pin).contains(pin.getString(R.string.pin_error_description_few, 4)) }
        assertTrue(texts(pin).toString(), texts(pin).contains(pin.getString(R.string.pin_error_description_few, 4)))
        // Three more wrong PINs. The keyboard wait holds each round until the screen accepts input
        // again, and the sleep pauses between rounds outside the looper.
        repeat(3) {
            waitUntil { pin.findViewById<View>(R.id.keyboard).isShown }
            TestApp.typePin(pin, "0000")
            Thread.sleep(500)
        }
        // 4 − 3 = 1 attempt left, so the singular message shows.
        waitUntil { texts(pin).contains(pin.getString(R.string.pin_error_description_one)) }
        assertTrue(texts(pin).contains(pin.getString(R.string.pin_error_description_one)))

        waitUntil { pin.findViewById<View>(R.id.keyboard).isShown }
        // The fifth wrong PIN ends on the PIN error fragment.
        TestApp.typePin(pin, "0000")
        waitUntil { destination(pin) == R.id.pinErrorFragment }
        assertTrue(texts(pin).contains(pin.getString(R.string.pin_error_too_many_attempts_title)))
        // "Go to login" deactivates: the stored credentials are gone.
        click(pin, R.id.goToLogin)
        // The stored credentials are cleared asynchronously, so the check is polled.
        waitUntil { !ServiceLocator.get(CredentialStorage::class.java).hasRecords() }
        assertFalse(ServiceLocator.get(CredentialStorage::class.java).hasRecords())
    }

    @Test
    fun unlockWithoutConnectionShowsTheConnectionDialogWhoseOkLetsThePinBeTypedAgain() {
        val pin = unlockScreen()
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        // The mobile network info is kept so it can be restored after the outage.
        val mobile = connectivity.getNetworkInfo(ConnectivityManager.TYPE_MOBILE)
        // Clearing both wifi and mobile leaves the device without a network.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null)
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null)
        TestApp.typePin(pin, TestApp.PIN)
        waitUntil { texts(pin).contains(pin.getString(R.string.pin_error_connection_title)) }
        assertTrue(texts(pin).contains(pin.getString(R.string.pin_error_connection_description)))

        TestApp.clickText(pin, pin.getString(R.string.general_ok))
        // OK dismisses the dialog and gives the keyboard back.
        assertTrue(pin.findViewById<View>(R.id.keyboard).isShown)
        // Restoring mobile alone is enough to be online again; wifi stays cleared.
        shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, mobile)
        TestApp.typePin(pin, TestApp.PIN)
        assertEquals(MainNavigationActivity::class.java.name, TestApp.startedIntent(pin).component!!.className)
    }

    @Test
    fun covidPassLoginRefreshesTheTokensAndOpensTheCertificates() {
        TestApp.createPin(TestApp.activate())
        val landing = TestApp.startLanding()
        waitUntil { destination(landing) == R.id.landingFragment }
        click(landing, R.id.covidPassButton)
        // The covid pass button starts the PIN screen; after the PIN, the certificates open
        // instead of the main screen.
        val pin = TestApp.start(TestApp.startedIntent(landing))
        TestApp.typePin(pin, TestApp.PIN)
        assertEquals(CertificateActivity::class.java.name, TestApp.startedIntent(pin).component!!.className)
    }

    @Test
    fun lockedSecuredScreenBringsUpThePinScreen() {
        TestApp.createPin(TestApp.activate())
        // The session ends (as on the idle timeout); a secured screen that resumes asks for the PIN.
        ServiceLocator.get(DoveraSessionManager::class.java).sessionInvalidate()
        val secured = Robolectric.buildActivity(PrescriptionCardInsuranceActivity::class.java).setup().get()
        val pinIntent = TestApp.startedIntent(secured)
        assertEquals(PINActivity::class.java.name, pinIntent.component!!.className)
        val pin = TestApp.start(pinIntent)
        TestApp.typePin(pin, TestApp.PIN)
        assertEquals(MainNavigationActivity::class.java.name, TestApp.startedIntent(pin).component!!.className)
    }

    @Test
    fun logoutWipesTheDeviceAndRelaunchesAtTheSplash() {
        TestApp.createPin(TestApp.activate())
        val landing = TestApp.startLanding()
        waitUntil { destination(landing) == R.id.landingFragment }
        val parent = TestApp.server.family().parent
        // The parent's first name appears within one of the landing texts.
        assertTrue(texts(landing).toString(), texts(landing).any { it.contains(parent.firstName) })
        click(landing, R.id.logout)
        // The logout needs confirmation; the relaunch intent is read right after.
        TestApp.clickText(landing, landing.getString(R.string.logout_confirm))
        val relaunch: Intent = TestApp.startedIntent(landing)
        assertEquals(LandingActivity::class.java.name, relaunch.component!!.className)
        // The server deactivation is asynchronous, so it is polled before being asserted.
        waitUntil { !TestApp.server.isActivated(parent.subjectId) }
        assertFalse(TestApp.server.isActivated(parent.subjectId))
        assertFalse(ServiceLocator.get(CredentialStorage::class.java).hasRecords())
    }

    @Test
    fun contactChoiceAfterLoginSendsTheChosenPhoneAndEmail() {
        val main = TestApp.loggedIn()
        val parent = TestApp.server.family().parent
        // The second phone and e-mail are chosen, so the first entries cannot pass by default.
        val phone = parent.phoneNumbers[1]
        val email = parent.emails[1]
        waitUntil { texts(main).contains(phone) }
        TestApp.clickText(main, phone)
        TestApp.clickText(main, main.getString(R.string.general_continue))
        waitUntil { texts(main).contains(email) }
        TestApp.clickText(main, email)
        TestApp.clickText(main, main.getString(R.string.login_contact_select_store))
        // The wait ends when the server has cleared the parent's e-mail list on storing; phone and
        // email then hold the choice.
        waitUntil { parent.emails == null }
        assertEquals(listOf(phone, email), listOf(parent.phone, parent.email))
    }

    /** A later start of an activated app: splash, the landing screen, its login button opens the PIN screen. */
    private fun unlockScreen(): Activity {
        // Activation and PIN first, so the next start finds stored credentials.
        TestApp.createPin(TestApp.activate())
        val landing = TestApp.startLanding()
        waitUntil { destination(landing) == R.id.landingFragment }
        click(landing, R.id.login)
        // The PIN screen is the activity that the landing's login button started.
        return TestApp.start(TestApp.startedIntent(landing))
    }
}
