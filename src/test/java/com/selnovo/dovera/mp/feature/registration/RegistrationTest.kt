/*
 * Drives the registration screens end to end under Robolectric. Each test prepares the app and its
 * server, then opens RegistrationActivity through the landing login screen. It fills the forms
 * through view IDs and checks the navigation destination, the shown texts and the server's family
 * records. Server answers arrive asynchronously, so steps that reach the server are followed by
 * polling helpers that idle the main looper with real sleeps until the screen changes or a
 * deadline passes. The helpers share the activity and nav fields, which openFromLogin must set
 * before any other helper is used.
 */
package com.selnovo.dovera.mp.feature.registration

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.selnovo.dovera.mp.feature.registration.system.CallCenterDialog
import com.selnovo.dovera.mp.feature.registration.system.ExistingAccountErrorDialog
import com.selnovo.dovera.mp.feature.registration.system.RegistrationActivity
import com.selnovo.dovera.mp.system.MainNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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
 * Registration as the app opens it: from the login screen's "register" (a new account) and "lost
 * password" (new credentials for an existing one), against the stand-in server's family.
 */
@RunWith(RobolectricTestRunner::class)
class RegistrationTest {

    /**
     * Assigned before each test; tests take from family() the data they type and later compare the
     * stored login and password with what they set.
     */
    private lateinit var server: StubServer
    /**
     * Reassigned by every openFromLogin call, so a test that opens registration twice works only
     * with the latest activity afterwards.
     */
    private lateinit var activity: RegistrationActivity
    /**
     * Controller of the activity's nav_host_fragment; assertOn, waitWhileOn and the wait
     * conditions all read its currentDestination.
     */
    private lateinit var nav: NavController

    @Before
    fun startServer() {
        server = TestApp.setUp()
    }

    @After
    fun stop() = TestApp.tearDown()

    @Test
    fun newAccountGoesThroughPhoneTermsQuestionsAndCredentialsToThePinAndTheMainScreen() {
        // The first child supplies the birth number and ICP the server matches; the typed phone
        // and e-mail are not that record's.
        val child = server.family().children[0]
        openFromLogin(R.id.register)
        // A number not on record: the server asks for the last digits of the one it knows.
        personalInfo("0905000111", "ema@example.sk", child.birthNumber, child.icp)
        assertOn(R.id.registrationPhoneNumberFragment)
        // The header shows the known number's leading part; the three digit boxes filled next take
        // the rest.
        assertEquals("+421 902 555", text(R.id.headerText))

        digits("123")
        assertOn(R.id.registrationTermsFragment)
        // Only the opening word of the terms text is checked.
        assertTrue(text(R.id.txtMetadata).startsWith("Pokračovaním"))

        click(R.id.approveButton)
        assertOn(R.id.registrationQuestionsFragment)
        // Without this wait, assertOn would still see the questions screen while the server's
        // answer is pending.
        answerAll()
        click(R.id.submit)
        // The submit answer comes back asynchronously, so the test waits until navigation leaves
        // the questions screen.
        waitWhileOn(R.id.registrationQuestionsFragment)
        assertOn(R.id.registrationCredentialsFragment)

        // The e-mail, free as a user name, is offered; another's login is refused.
        waitFor { field(R.id.username).text.isNotEmpty() }
        assertEquals("ema@example.sk", field(R.id.username).text.toString())
        field(R.id.username).setText("jan.novak")
        // Availability is checked as the text changes, so the test polls until the inline error
        // inside the username field shows the taken text.
        waitFor { text(R.id.username, R.id.tv_errorMessage) == activity.getString(R.string.registration_credentials_error_username_taken) }
        assertEquals(activity.getString(R.string.registration_credentials_error_username_taken), text(R.id.username, R.id.tv_errorMessage))
        field(R.id.username).setText("ema.novakova")
        field(R.id.password).setText("Heslo456x")
        // Submit is enabled only once the new username and password are accepted, which also
        // happens asynchronously.
        waitFor { activity.findViewById<View>(R.id.submit).isEnabled }
        click(R.id.submit)
        waitWhileOn(R.id.registrationCredentialsFragment)

        // The account exists with the password the app sent encrypted.
        assertOn(R.id.registrationPinCreateFragment)
        assertEquals("ema.novakova", child.login)
        assertEquals("Heslo456x", child.password)
        // The PIN is entered twice, for creation and confirmation, so eight clicks in all; each
        // key is followed by 350 ms of real time.
        repeat(2) { listOf(R.id.one, R.id.two, R.id.three, R.id.four).forEach { click(it); Thread.sleep(350) } }
        // waitForStarted looks at the application's and the activity's started intents, so the
        // main screen is found from either context.
        val main = waitForStarted()
        assertEquals(MainNavigationActivity::class.java.name, main.component?.className)
    }

    @Test
    fun personalInfoKeepsSubmitOffUntilFilledFlagsInvalidFieldsAndShowsServerRefusalsInline() {
        val child = server.family().children[0]
        openFromLogin(R.id.register)
        type(R.id.phoneField, "0905000111")
        type(R.id.emailField, "ema@example.sk")
        type(R.id.birthNumberField, "1666214561")
        // The ICP field is still empty here, and that alone keeps submit disabled.
        assertFalse(activity.findViewById<View>(R.id.submit).isEnabled)
        // The slash is put in as the birth number is typed.
        assertEquals("166621/4561", field(R.id.birthNumberField).text.toString())

        // A short ICP and a five-digit phone: the click must be refused locally, each bad field
        // with its own inline error.
        type(R.id.insureeIdField, "12AB")
        type(R.id.phoneField, "12345")
        click(R.id.submit)
        assertOn(R.id.registrationPersonalInfoFragment)
        assertTrue(errorShown(R.id.phoneField))
        assertFalse(errorShown(R.id.emailField))
        // The exact ICP format message is compared, not just its presence.
        assertEquals(activity.getString(R.string.error_icp_wrong_format), text(R.id.insureeIdField, R.id.tv_errorMessage))

        // Well formed, but no insuree of the server has this birth number and ICP.
        personalInfo("0905000111", "ema@example.sk", child.birthNumber, "9999ZZ9999")
        // A server refusal of the person shows the general registrationError banner instead of a
        // field error.
        assertOn(R.id.registrationPersonalInfoFragment)
        assertTrue(activity.findViewById<View>(R.id.registrationError).isShown)

        // An address the app takes but the server refuses is flagged on the e-mail field.
        personalInfo("0905000111", "ema@example.s", child.birthNumber, child.icp)
        assertOn(R.id.registrationPersonalInfoFragment)
        // The banner from the previous refusal is hidden again once a new submission fails on the
        // e-mail instead.
        assertFalse(activity.findViewById<View>(R.id.registrationError).isShown)
        assertTrue(errorShown(R.id.emailField))

        // Back asks before leaving: "stay" keeps the form, "leave" closes it.
        activity.onBackPressed()
        // dialog() is looked up anew for each back press, because each press shows a new
        // confirmation dialog.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertFalse(activity.isFinishing)
        activity.onBackPressed()
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun anExistingAccountOffersLoginOrRecoveryAndAMissingOneEndsOnTheErrorScreen() {
        // The parent's record already has an account, so registering it again is refused.
        val parent = server.family().parent
        openFromLogin(R.id.register)
        personalInfo(parent.phone, parent.email, parent.birthNumber, parent.icp)
        // dialog() returns the last showing DialogFragment from the activity's or the nav host's
        // fragment manager.
        assertTrue(dialog() is ExistingAccountErrorDialog)
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        assertTrue(activity.isFinishing)

        // A second RegistrationActivity is built; activity and nav now point to it, and the
        // finished one is no longer used.
        openFromLogin(R.id.register)
        personalInfo(parent.phone, parent.email, parent.birthNumber, parent.icp)
        // Recovery repeats the check as an existing account's; the number is on record, so the
        // questions come next.
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        waitWhileOn(R.id.registrationPersonalInfoFragment)
        assertOn(R.id.registrationQuestionsFragment)

        // The child has no account, so lost password with its data cannot recover anything.
        val child = server.family().children[0]
        openFromLogin(R.id.lostPassword)
        personalInfo("0905000111", "ema@example.sk", child.birthNumber, child.icp)
        assertOn(R.id.registrationErrorFragment)
        assertEquals(activity.getString(R.string.registration_error_account_creation), text(R.id.errorMessage))
    }

    @Test
    fun lostPasswordNeedsTheRightAnswersAndSetsNewCredentials() {
        val parent = server.family().parent
        openFromLogin(R.id.lostPassword)
        personalInfo(parent.phone, parent.email, parent.birthNumber, parent.icp)
        assertOn(R.id.registrationQuestionsFragment)
        // Submit stays off until all three questions have an answer.
        assertFalse(activity.findViewById<View>(R.id.submit).isEnabled)

        // Back on the answer picker only returns to the questions.
        questions().getChildAt(0).findViewById<View>(R.id.answerSpinner).performClick()
        idle()
        assertOn(R.id.registrationAnswerPickerFragment)
        activity.onBackPressed()
        idle()
        assertOn(R.id.registrationQuestionsFragment)

        // Only the first question gets option 0; the other two still get the second option.
        answerAll(wrongFirst = true)
        click(R.id.submit)
        waitFor { activity.findViewById<View>(R.id.error).isShown }
        // The message is compared with its formatted argument, 2, so the count the server reports
        // matters.
        assertEquals(activity.getString(R.string.registration_questions_error_incorrect, 2), text(R.id.error))

        // Answers can be picked again after a refusal; each spinner's choice is overwritten with
        // the second option.
        answerAll()
        click(R.id.submit)
        waitWhileOn(R.id.registrationQuestionsFragment)
        assertOn(R.id.registrationCredentialsFragment)
        waitFor { field(R.id.username).text.isNotEmpty() }
        // The login the new-account test finds taken is kept here, and the later submit with it
        // succeeds.
        field(R.id.username).setText("jan.novak")
        // Too weak a password stays on the screen and is not sent.
        field(R.id.password).setText("heslo")
        waitFor { activity.findViewById<View>(R.id.submit).isEnabled }
        click(R.id.submit)
        assertOn(R.id.registrationCredentialsFragment)
        // The refused weak password left the parent's stored password at its earlier value.
        assertEquals("Heslo123", parent.password)

        field(R.id.password).setText("NoveHeslo9")
        click(R.id.submit)
        waitWhileOn(R.id.registrationCredentialsFragment)
        assertOn(R.id.registrationPinCreateFragment)
        assertEquals("NoveHeslo9", parent.password)
    }

    @Test
    fun wrongPhoneDigitsAreClearedWithTheAttemptsLeftUntilTheErrorScreenOffersACall() {
        val child = server.family().children[0]
        openFromLogin(R.id.register)
        personalInfo("0905000111", "ema@example.sk", child.birthNumber, child.icp)
        // A wrong code makes the screen clear the three boxes, which ends the wait inside digits.
        digits("999")
        waitFor { text(R.id.attemptsLeft).isNotEmpty() && activity.findViewById<View>(R.id.attemptsLeft).isShown }
        // After the first wrong code the message is formatted with 2.
        assertEquals(activity.getString(R.string.registration_phone_attempts_left, 2), text(R.id.attemptsLeft))
        assertEquals("", text(R.id.firstDigit) + text(R.id.secondDigit) + text(R.id.thirdDigit))

        // The third wrong code leaves the phone screen for the error screen, hence waitWhileOn.
        digits("998")
        digits("997")
        waitWhileOn(R.id.registrationPhoneNumberFragment)
        assertOn(R.id.registrationErrorFragment)
        assertEquals(activity.getString(R.string.registration_error_too_many_attempts), text(R.id.errorMessage))

        // The call button opens CallCenterDialog, which is then closed with its negative button.
        click(R.id.callToDovera)
        assertTrue(dialog() is CallCenterDialog)
        dialogButton(DialogInterface.BUTTON_NEGATIVE)
        // Back on the error screen closes the flow without asking.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /** Starts the app, goes from onboarding to the login screen and opens registration by its link. */
    private fun openFromLogin(link: Int) {
        // setup() runs the landing activity through create, start and resume.
        val landing = Robolectric.buildActivity(LandingActivity::class.java).setup()
        val landingNav = Navigation.findNavController(landing.get(), R.id.nav_host_fragment)
        // The splash may wait for startup work, so up to 15 s of real time is allowed before it
        // must have moved on.
        val deadline = System.currentTimeMillis() + 15_000
        while (landingNav.currentDestination?.id == R.id.splashFragment && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        idle()
        // Onboarding appears only in some runs; when it does, its enter button leads to the login
        // screen, which is asserted next either way.
        if (landingNav.currentDestination?.id == R.id.onboardingFragment) {
            landing.get().findViewById<View>(R.id.enter).performClick()
            idle()
        }
        assertEquals(R.id.loginFragment, landingNav.currentDestination?.id)
        landing.get().findViewById<View>(link).performClick()
        idle()
        // Robolectric does not start activities itself; the intent recorded on the landing
        // activity's shadow is used to build RegistrationActivity here.
        val intent = shadowOf(landing.get()).nextStartedActivity
        assertEquals(RegistrationActivity::class.java.name, intent.component?.className)
        // Pausing the landing before the new activity starts and stopping it after mirrors the
        // lifecycle order of one activity replacing another.
        landing.pause()
        activity = Robolectric.buildActivity(RegistrationActivity::class.java, intent).setup().get()
        landing.stop()
        nav = Navigation.findNavController(activity, R.id.nav_host_fragment)
    }

    private fun personalInfo(phone: String, email: String, birthNumber: String, icp: String) {
        type(R.id.phoneField, phone)
        type(R.id.emailField, email)
        type(R.id.birthNumberField, birthNumber)
        type(R.id.insureeIdField, icp)
        click(R.id.submit)
        // Until the server's answer moves on or is shown on the form.
        waitFor {
            // The wait also ends on a 3 s timeout; the caller's next assertion then reports what
            // screen or field was reached.
            nav.currentDestination?.id != R.id.registrationPersonalInfoFragment ||
                activity.findViewById<View>(R.id.registrationError).isShown || errorShown(R.id.emailField)
        }
    }

    /** Picks the family's answers (the second of each list), or a wrong first one. */
    private fun answerAll(wrongFirst: Boolean = false) {
        // Three questions are assumed; a shorter list would make getChildAt return null.
        for (i in 0 until 3) {
            questions().getChildAt(i).findViewById<View>(R.id.answerSpinner).performClick()
            idle()
            // The options belong to the answer picker screen that the spinner click navigates to.
            val answers = activity.findViewById<RecyclerView>(R.id.questionOptions)
            // Option 1 is the accepted answer, option 0 the wrong one; each pick returns to the
            // questions screen.
            answers.getChildAt(if (wrongFirst && i == 0) 0 else 1).performClick()
            idle()
        }
        assertOn(R.id.registrationQuestionsFragment)
    }

    private fun questions(): RecyclerView {
        val list = activity.findViewById<RecyclerView>(R.id.rvQuestions)
        // After 3 s the list is returned even if it has fewer rows.
        waitFor { list.childCount == 3 }
        return list
    }

    private fun digits(code: String) {
        // One character of code goes into each box, so code needs at least three characters.
        listOf(R.id.firstDigit, R.id.secondDigit, R.id.thirdDigit).forEachIndexed { i, id ->
            activity.findViewById<EditText>(id).setText(code[i].toString())
            idle()
        }
        // Until the server's answer moves on or clears the digits.
        waitFor {
            nav.currentDestination?.id != R.id.registrationPhoneNumberFragment ||
                activity.findViewById<TextView>(R.id.firstDigit)?.text.isNullOrEmpty()
        }
    }

    /**
     * Form fields are compound views; the editable text is their inner et_text.
     */
    private fun field(id: Int): EditText = activity.findViewById<View>(id).findViewById(R.id.et_text)

    private fun type(id: Int, text: String) {
        field(id).setText(text)
        idle()
    }

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()

    /**
     * Reads a text inside a compound field, such as its tv_errorMessage.
     */
    private fun text(box: Int, id: Int) = activity.findViewById<View>(box).findViewById<TextView>(id).text.toString()

    /**
     * A shown but empty error label does not count as an error.
     */
    private fun errorShown(box: Int) = activity.findViewById<View>(box).findViewById<View>(R.id.tv_errorMessage).isShown &&
        text(box, R.id.tv_errorMessage).isNotEmpty()

    private fun click(id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /**
     * Comparing resource entry names makes failures readable; a null destination compares as null.
     */
    private fun assertOn(destination: Int) = assertEquals(
        activity.resources.getResourceEntryName(destination),
        nav.currentDestination?.id?.let { activity.resources.getResourceEntryName(it) })

    /** The dialog fragment shown over the registration (the activity's own or the nav host's). */
    private fun dialog(): DialogFragment? {
        idle()
        val fragments = activity.supportFragmentManager.fragments +
            activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments
        // Dialogs that are dismissed are skipped; of those showing, the last added wins.
        return fragments.filterIsInstance<DialogFragment>().lastOrNull { it.dialog?.isShowing == true }
    }

    private fun dialogButton(which: Int) {
        val shown: Dialog = dialog()!!.dialog!!
        // Both the AppCompat and the framework AlertDialog are handled; any other dialog type
        // fails the cast.
        val button: Button = (shown as? androidx.appcompat.app.AlertDialog)?.getButton(which)
            ?: (shown as android.app.AlertDialog).getButton(which)
        button.performClick()
        idle()
    }

    private fun waitForStarted(): Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var started: Intent? = null
        val deadline = System.currentTimeMillis() + 10_000
        while (started == null && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
            // The application's record is checked first, then the activity's, on every turn until
            // one has an intent.
            started = app.nextStartedActivity ?: shadowOf(activity as Activity).nextStartedActivity
        }
        assertNotNull(started)
        return started!!
    }

    private fun idle() {
        // Advances the main looper by one second, running the tasks posted within it.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
    }

    /** Lets the main looper and the background work run while the condition is false (at most 3 s). */
    private fun waitFor(condition: () -> Boolean) {
        // The deadline is wall-clock time; each turn advances looper time by 100 ms and sleeps 50
        // ms so background threads can answer.
        val deadline = System.currentTimeMillis() + 3_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        // A last idle runs the UI work that followed the condition becoming true.
        idle()
    }

    private fun waitWhileOn(destination: Int) {
        // A 10 s limit, longer than waitFor's, for transitions that wait on server round trips.
        val deadline = System.currentTimeMillis() + 10_000
        while (nav.currentDestination?.id == destination && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS)
            Thread.sleep(50)
        }
        idle()
    }
}
