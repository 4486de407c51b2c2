package com.selnovo.dovera.mp

import android.app.Activity
import android.app.DatePickerDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.DialogInterface
import android.content.Intent
import android.database.MatrixCursor
import android.net.Uri
import android.provider.OpenableColumns
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.navigation.Navigation
import app.ui.ToastManager
import com.selnovo.dovera.mp.core.domain.ActivityResultObserver
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.selnovo.dovera.mp.storage.domain.CredentialStorageTest
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import payerhistory.PayerHistoryController
import roboguice.RoboGuice
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stub.server.StubServer
import java.io.ByteArrayInputStream
import java.security.Security
import java.util.concurrent.TimeUnit

/**
 * The app as Android starts it (its Application, then the launcher), against the stand-in server:
 * setUp/tearDown around each test, the landing steps up to the main screen, and waiting for the
 * screens while background tasks run.
 */
object TestApp {

    const val PIN = "1234"

    lateinit var server: StubServer

    fun setUp(): StubServer {
        // Robolectric has no device keystore; an empty one stands in.
        Security.addProvider(CredentialStorageTest.EmptyAndroidKeyStore())
        server = StubServer.start()
        return server
    }

    fun tearDown() {
        stopKoin()
        server.stop()
        Security.removeProvider("AndroidKeyStore")
        // The Application initialises the toasts once per process; each test starts it anew.
        ToastManager::class.java.getDeclaredField("toastHelper").apply { isAccessible = true }.set(null, null)
    }

    fun startLanding(intent: Intent? = null): LandingActivity = Robolectric.buildActivity(LandingActivity::class.java, intent).setup().get()

    /** From the first start: splash, onboarding, login with the family's parent, up to the PIN creation. */
    fun activate(login: String = server.family().parent.login, password: String = server.family().parent.password, intent: Intent? = null): LandingActivity {
        val landing = startLanding(intent)
        waitUntil { destination(landing) == R.id.onboardingFragment && landing.findViewById<View>(R.id.enter) != null }
        check(destination(landing) == R.id.onboardingFragment) { "The start stopped on ${destination(landing)?.let(landing.resources::getResourceEntryName)}" }
        click(landing, R.id.enter)
        type(landing, R.id.loginInput, login)
        type(landing, R.id.passwordInput, password)
        click(landing, R.id.activate)
        waitUntil { destination(landing) != R.id.loginFragment }
        return landing
    }

    /**
     * The first start (from [intent], if given) up to the main screen: activation, the PIN typed twice; returns the started
     * activity once the payer history it loads is in and the dashboard's image has been toggled (so that neither ends in the
     * next test).
     */
    fun loggedIn(intent: Intent? = null): Activity = start(createPin(activate(intent = intent))).also { main ->
        waitUntil { !RoboGuice.getInjector(main).getInstance(PayerHistoryController::class.java).isLoading }
        waitForImageToggle()
    }

    /** Lets the dashboard's image toggle run: 250 ms after the dashboard opens, through the computation scheduler, then the main thread. */
    fun waitForImageToggle() {
        Thread.sleep(300)
        idle()
    }

    /** Types the PIN twice on the PIN creation screen; returns the intent of the screen that follows. */
    fun createPin(landing: Activity): Intent {
        typePin(landing, PIN)
        waitUntil { texts(landing).contains(landing.getString(R.string.registration_pin_repeat)) }
        typePin(landing, PIN)
        return startedIntent(landing)
    }

    fun destination(activity: Activity) = Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination?.id

    /** Types on the PIN keypad (KeyboardView's digit buttons). */
    fun typePin(activity: Activity, pin: String) {
        pin.forEach { digit -> clickText(activity, digit.toString()) }
    }

    /** The next activity that [from] (or the Application) starts, waiting for it at most 30 s. */
    fun startedIntent(from: Activity): Intent {
        var intent: Intent? = null
        waitUntil {
            intent = shadowOf(from).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
            intent != null
        }
        return intent!!
    }

    /** Builds and resumes the activity that [intent] names, as Android would start it. */
    fun start(intent: Intent): Activity {
        val activityClass = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(activityClass, intent).setup().get()
    }

    /** Recreates [activity] as Android does on a rotation; returns the new one (the app's foreground activity). */
    fun recreate(activity: Activity): Activity {
        activity.recreate()
        idle()
        return GlobalContext.get().get<ForegroundActivityHolder>().currentActivity!!
    }

    fun type(activity: Activity, id: Int, text: String) {
        val view = activity.findViewById<View>(id)
        (view as? EditText ?: firstEditText(view)!!).setText(text)
        idle()
    }

    fun click(activity: Activity, id: Int) {
        activity.findViewById<View>(id).performClick()
        idle()
    }

    /** Clicks the shown view whose text is [text]. */
    fun clickText(activity: Activity, text: String) {
        roots(activity).firstNotNullOf { root -> find(root) { it is TextView && it.isShown && it.text.toString() == text } }.performClick()
        idle()
    }

    /** Clicks the row showing [text]: the nearest view around it with a click listener. */
    fun clickRow(activity: Activity, text: String) {
        var view = find(activity.window.decorView) { it is TextView && it.isShown && it.text.toString() == text }!!
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        idle()
    }

    /** Lets the main looper and the background work run until [done] (at most 30 s). */
    fun waitUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle(100)
            Thread.sleep(50)
        }
        idle()
    }

    fun idle(ms: Long = 1000) = ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS)

    /** The shown texts of the dialog shown over the activity and of the activity. */
    fun texts(activity: Activity) = roots(activity).flatMap { visibleTexts(it) }

    private fun roots(activity: Activity) =
        listOfNotNull(ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView, activity.window.decorView)

    fun visibleTexts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
        view is TextView && view.text.isNotBlank() -> listOf(view.text.toString())
        else -> emptyList()
    }

    fun find(view: View, match: (View) -> Boolean): View? = when {
        match(view) -> view
        view is ViewGroup -> (0 until view.childCount).asSequence().mapNotNull { find(view.getChildAt(it), match) }.firstOrNull()
        else -> null
    }


    /** Opens the date dialog of [field] and confirms the day it opens on. */
    fun confirmDateDialog(field: View) {
        field.performClick()
        (ShadowDialog.getLatestDialog() as DatePickerDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
    }

    /** Answers the file picker of [activity] with a PDF named [name] ([content]), served by [PickedPdf]. */
    fun attachPdf(activity: Activity, name: String, content: ByteArray = "%PDF-1.4 test".toByteArray()) {
        Robolectric.setupContentProvider(PickedPdf::class.java, "picker")
        val uri = Uri.parse("content://picker/$name")
        shadowOf(activity.contentResolver).registerInputStream(uri, ByteArrayInputStream(content))
        shadowOf(activity).callOnActivityResult(ActivityResultObserver.RequestCode.FILE_DOCUMENT.code, Activity.RESULT_OK, Intent().setData(uri))
        idle()
    }

    /** The picker's document provider: one PDF named by the Uri. */
    class PickedPdf : ContentProvider() {
        override fun onCreate() = true
        override fun getType(uri: Uri) = "application/pdf"
        override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
            MatrixCursor(arrayOf(OpenableColumns.DISPLAY_NAME)).apply { addRow(arrayOf(uri.lastPathSegment)) }
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, s: String?, a: Array<String>?) = 0
    }

    private fun firstEditText(view: View) = find(view) { it is EditText } as EditText?
}
