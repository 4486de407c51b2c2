/*
 * Robolectric tests of the dental package screen for the family's first child. Each test logs in
 * through TestApp and opens the screen from the benefits page with openObtaTec, then drives it by
 * clicking views and waiting for texts. Between steps, tests change the server's answers by
 * mutating the first child's dentalBenefit (notEnabledReason, the obtaTec map, applications) and
 * by switching the server's maintenance mode. This pushes the one screen through its error, retry
 * and success paths, and the same data is read back to check what was saved.
 */
package com.selnovo.dovera.mp.obtatec

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.ViewSwitcher
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class ObtaTecTest {

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    /**
     * A getter rather than a stored value, so it reads TestApp.server on every use instead of
     * keeping a child captured when the test object was built. Tests set fields on it before
     * openObtaTec to pick which state the screen loads.
     */
    private val child get() = TestApp.server.family().children[0]

    /**
     * Set by openObtaTec. It is kept because the debtor test checks where this activity navigates
     * after the dental screen finishes, so reading it before openObtaTec throws.
     */
    private lateinit var main: Activity

    /** From the benefits page: the dental package screen once its data is loaded (the first visit's tutorial closed). */
    private fun openObtaTec(): Activity {
        main = TestApp.loggedIn()
        TestApp.click(main, R.id.benefitsTitle)
        TestApp.waitUntil { main.findViewById<View>(R.id.obtaTec)?.isShown == true }
        TestApp.click(main, R.id.obtaTec)
        // The click on the package only makes main start an intent. TestApp.start builds the
        // dental activity from the intent main last started.
        val obtaTec = TestApp.start(TestApp.startedIntent(main))
        // The tutorial dialog appears over the loaded screen. Its title and text are checked, and
        // it is closed before the caller works with the screen itself.
        TestApp.waitUntil { TestApp.texts(obtaTec).contains(obtaTec.getString(R.string.tutorial_dental_package_title)) }
        assertTrue(TestApp.texts(obtaTec).toString(), TestApp.texts(obtaTec).contains(obtaTec.getString(R.string.tutorial_dental_package_text)))
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.close)!!.performClick()
        TestApp.waitUntil { !ShadowDialog.getLatestDialog().isShowing }
        return obtaTec
    }

    /** Clicks the row of the shown dialog that holds [text]. */
    private fun clickDialogRow(text: String) {
        // Searches the latest dialog's window for a shown TextView with exactly this text. The
        // `!!` fails the test when no such row is visible.
        var view = TestApp.find(ShadowDialog.getLatestDialog().window!!.decorView) { it is android.widget.TextView && it.isShown && it.text.toString() == text }!!
        // The listener sits on a row container, not on the label, so this climbs parents until one
        // has a listener. If none has one, the cast fails once it reaches the window's root, which
        // is not a View.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        TestApp.idle()
    }

    @Test
    fun overviewShowsTheChildsPackageAndTheRequirements() {
        val obtaTec = openObtaTec()
        // Waiting for the upload action's text shows that the package data has loaded, not only
        // the tutorial.
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Nahrať prehliadku u zubára") }
        // Texts are trimmed before the comparison, so spaces around a label don't break the match.
        assertTrue(TestApp.texts(obtaTec).toString(), TestApp.texts(obtaTec).map { it.trim() }.containsAll(listOf("Ema Nováková", "Balíček pre Ema je aktívny.",
            "Chýba preventívna prehliadka u zubára.", "Nahrať prehliadku u zubára")))
        TestApp.click(obtaTec, R.id.requirementsLink)
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Podmienky detského zubného balíčka") }
        assertTrue(TestApp.texts(obtaTec).contains("Podmienky detského zubného balíčka"))
        TestApp.clickText(obtaTec, obtaTec.getString(R.string.ok))

        // Pull to refresh reloads; an error shows the error panel instead of the child.
        TestApp.server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(obtaTec.findViewById(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // The shared loading panel signals failure with its ViewSwitcher on child 1, as asserted
        // below, while the upload action must be gone.
        val panel = obtaTec.findViewById<View>(R.id.loading_panel_state)
        TestApp.waitUntil { panel.isShown && panel.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild == 1 }
        assertEquals(1, panel.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild)
        assertFalse(TestApp.texts(obtaTec).contains("Nahrať prehliadku u zubára"))
        // The panel's reload loads again.
        TestApp.server.setMaintenance(StubServer.Maintenance.ONLINE)
        // Reload succeeds only because maintenance was switched back to ONLINE on the line before.
        TestApp.click(obtaTec, R.id.reloadButton)
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Nahrať prehliadku u zubára") }
        assertFalse(panel.isShown)
    }

    @Test
    fun packageActivatedAtABranchIsSavedAndShowsItsAddress() {
        // With no reason set, the package counts as enabled, so the screen offers activation
        // instead of the upload action shown with the default data.
        child.dentalBenefit.notEnabledReason = null
        val obtaTec = openObtaTec()
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Aktivovať balíček") }
        assertTrue(TestApp.texts(obtaTec).toString(), TestApp.texts(obtaTec).contains("Balíček si aktivujte do 31. 12. 2027."))
        TestApp.clickText(obtaTec, "Aktivovať balíček")
        TestApp.waitUntil { obtaTec.findViewById<View>(R.id.fgm_package_application_create_change_branch_button)?.isShown == true }
        TestApp.click(obtaTec, R.id.fgm_package_application_create_change_branch_button)
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Bratislavský") }
        // A name search finds whole branch names only; cleared, the regions show again.
        val search = ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.searchInput)!!
        // A bare city name matches no branch name, so the empty-result text shows.
        search.setText("Bratislava")
        TestApp.idle()
        assertTrue(TestApp.texts(obtaTec).contains(obtaTec.getString(R.string.dental_package_branch_empty)))
        // Lower-case input still finds the branch, so the match ignores case.
        search.setText("pobočka bratislava")
        TestApp.idle()
        assertTrue(TestApp.texts(obtaTec).contains("Pobočka Bratislava"))
        // Clearing the search brings back the region list, which the next click needs.
        search.setText("")
        TestApp.idle()
        TestApp.clickText(obtaTec, "Bratislavský")
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Pobočka Bratislava") }
        clickDialogRow("Pobočka Bratislava")
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Einsteinova 25, Bratislava") }
        // Continue stays disabled until the oath checkbox below is ticked.
        assertFalse(obtaTec.findViewById<View>(R.id.fgm_package_application_create_bottom_continue_button).isEnabled)
        TestApp.click(obtaTec, R.id.fgm_package_application_create_oath_checkbox)
        // The first save fails (no package left): the error dialog with the call-centre text; retry saves again.
        child.dentalBenefit.obtaTec["applicationsAvailableForRefund"] = 0
        TestApp.click(obtaTec, R.id.fgm_package_application_create_bottom_continue_button)
        TestApp.waitUntil { TestApp.texts(obtaTec).contains(obtaTec.getString(R.string.dental_package_retry)) }
        assertTrue(TestApp.texts(obtaTec).contains(obtaTec.getString(R.string.dental_package_exam_upload_error_text)))
        // Giving one refund application back lets the retry's save succeed.
        child.dentalBenefit.obtaTec["applicationsAvailableForRefund"] = 1
        TestApp.clickText(obtaTec, obtaTec.getString(R.string.dental_package_retry))
        TestApp.waitUntil { TestApp.texts(obtaTec).contains(obtaTec.getString(R.string.dental_package_save_success_title)) }
        // single() fails on zero or several applications, so it also proves the failed first save
        // stored nothing.
        val saved = child.dentalBenefit.applications.single()
        assertEquals("P", saved["applicationStatus"])
        // 202 is the id of the branch picked above, stored inside the application's branchOffice
        // map.
        assertEquals(202, (saved["branchOffice"] as Map<*, *>)["id"])
        assertTrue(TestApp.texts(obtaTec).contains("Ošetrenie v rámci balíčka čerpáte na pobočke Bratislava, Einsteinova 25."))

        // Closing restarts the screen: the package is being prepared at the branch (the active application).
        TestApp.clickText(obtaTec, obtaTec.getString(R.string.dental_package_close))
        // Closing starts a new instance of the screen. The test opens it from the intent the
        // closed one started and expects the active-application state.
        val restarted = TestApp.start(TestApp.startedIntent(obtaTec))
        TestApp.waitUntil { TestApp.texts(restarted).contains("Balíček sa pripravuje") }
        assertTrue(TestApp.texts(restarted).toString(), TestApp.texts(restarted).containsAll(listOf("Balíček pre Ema pripravujeme.",
            restarted.getString(R.string.dental_package_active_applications), "Balíček pripravujeme na pobočke Bratislava, Einsteinova 25.")))
    }


    @Test
    fun missingDentistExamIsUploadedWithItsDate() {
        val obtaTec = openObtaTec()
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Nahrať prehliadku u zubára") }
        TestApp.clickText(obtaTec, "Nahrať prehliadku u zubára")
        TestApp.waitUntil { obtaTec.findViewById<View>(R.id.continueButton)?.isShown == true }
        // Continue is disabled before any file is attached.
        assertFalse(obtaTec.findViewById<View>(R.id.continueButton).isEnabled)
        TestApp.attachPdf(obtaTec, "prehliadka.pdf")
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("prehliadka") }
        // It stays disabled with only the PDF attached, so the date is also required.
        assertFalse(obtaTec.findViewById<View>(R.id.continueButton).isEnabled)
        TestApp.confirmDateDialog(obtaTec.findViewById<MojaDoveraEditText>(R.id.date).editText)
        // The first upload fails (the package not enabled): the error dialog; retry uploads again.
        child.dentalBenefit.obtaTec["enabledRefund"] = false
        TestApp.click(obtaTec, R.id.continueButton)
        TestApp.waitUntil { TestApp.texts(obtaTec).contains(obtaTec.getString(R.string.dental_package_retry)) }
        child.dentalBenefit.obtaTec["enabledRefund"] = true
        TestApp.clickText(obtaTec, obtaTec.getString(R.string.dental_package_retry))
        TestApp.waitUntil { TestApp.texts(obtaTec).contains(obtaTec.getString(R.string.dental_package_exam_upload_success_title)) }
        // Only the retried upload was stored, as an application with status "E".
        assertEquals("E", child.dentalBenefit.applications.single()["applicationStatus"])
        // The server changes the child's reason after the upload, and the screen's next load
        // depends on that value.
        assertEquals("PPE", child.dentalBenefit.notEnabledReason)
    }

    @Test
    fun parentDebtorPaysTheDebtFromThePackage() {
        // This reason makes the screen offer the pay-debt action instead of the package actions.
        child.dentalBenefit.notEnabledReason = "DLZNIK_R"
        val obtaTec = openObtaTec()
        TestApp.waitUntil { TestApp.texts(obtaTec).contains("Uhradiť dlh") }
        assertTrue(TestApp.texts(obtaTec).contains("Zákonný zástupca má dlh na poistnom."))
        TestApp.clickText(obtaTec, "Uhradiť dlh")
        // The screen closes and the main screen shows the payments.
        assertTrue(obtaTec.isFinishing)
        TestApp.waitUntil { TestApp.destination(main) == R.id.paymentFragment }
        assertEquals(R.id.paymentFragment, TestApp.destination(main))
    }
}
