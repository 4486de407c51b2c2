/*
 * Walks the eye-care benefit, JalsaVexActivity and its navigation graph, under Robolectric,
 * starting from the dashboard tile. Tests read and change the first child's eye-benefit record on
 * TestApp.server. openEyeBenefit starts the activity and waits for a chosen readiness check.
 * current takes the last fragment under the nav host as the screen or dialog on top, and view,
 * typeIn and clickIn act on that screen. Clicks are followed by idle or waitUntil, so navigation
 * and server answers land before each assertion, and destination reads the navigation controller
 * to check where a button led.
 */
package com.selnovo.dovera.mp

import android.app.Activity
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.core.system.FileUploadView
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexExamDetailsFragment
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexExitDialog
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexSaveErrorDialog
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexSaveSuccessDialog
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexVerifyDoctorDialog
import org.robolectric.Robolectric
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.TestApp.server
import com.selnovo.dovera.mp.TestApp.texts
import com.selnovo.dovera.mp.TestApp.waitUntil
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexActivity
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexOverviewFragment
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexRefusalReasonDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stub.server.StubServer

/** The eye-care benefit (JalsaVex) from the dashboard's benefit tile, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class EyeBenefitTest {

    @Before
    fun setUp() {
        // The returned server is not kept here. Tests reach it through TestApp.server instead.
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    /** The dashboard's eye-care tile starts the eye benefit; returns it once [ready] holds. */
    private fun openEyeBenefit(beforeOpening: () -> Unit = {}, ready: (Activity) -> Boolean = { overviewShown(it) }): Activity {
        val main = TestApp.loggedIn()
        // The tile is a row found by its text, so the wait is for the eye_care string to be
        // visible anywhere in the decor view.
        waitUntil { TestApp.visibleTexts(main.window.decorView).contains(main.getString(R.string.eye_care)) }
        // Runs after login and before the tile is clicked. A test can break the server for the
        // benefit's first load here without breaking the login.
        beforeOpening()
        TestApp.clickRow(main, main.getString(R.string.eye_care))
        val eye = TestApp.start(TestApp.startedIntent(main))
        assertTrue(eye is JalsaVexActivity)
        // ready defaults to the overview being shown. The load-error test passes a check on the
        // reload button instead.
        waitUntil { ready(eye) }
        return eye
    }

    /**
     * The primary navigation fragment is the nav host. The last of its child fragments is the
     * screen or dialog added most recently, so dialog destinations are found too. The !! fails the
     * test if there is no nav host.
     */
    private fun current(activity: Activity) =
        (activity as JalsaVexActivity).supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()

    /**
     * Both checks are needed, because the overview fragment can be current before its start button
     * is laid out.
     */
    private fun overviewShown(activity: Activity) = current(activity) is JalsaVexOverviewFragment && shown(activity, R.id.startButton)

    /**
     * The check is null-safe, so an id absent from the current layout reads as not shown.
     */
    private fun shown(activity: Activity, id: Int) = activity.findViewById<View>(id)?.isShown == true

    @Test
    fun loadErrorShowsTheErrorPanelAndReloadShowsTheOverview() {
        // Maintenance is set in beforeOpening, so the benefit's first load fails and readiness
        // waits for the reload button instead of the overview.
        val eye = openEyeBenefit({ server.setMaintenance(StubServer.Maintenance.MAINTENANCE) }) { shown(it, R.id.reloadButton) }
        // Child 1 of the ViewSwitcher is the panel holding the reload button.
        assertEquals(1, eye.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild)
        server.setMaintenance(StubServer.Maintenance.ONLINE)
        TestApp.click(eye, R.id.reloadButton)
        waitUntil { overviewShown(eye) }
        // The first argument is the failure message, so a failing run prints the texts that were
        // on screen.
        assertTrue(texts(eye).toString(), texts(eye).contains(eye.getString(R.string.eye_benefit_status_eligible)))
    }

    @Test
    fun overviewShowsTheApplicationsAndTheirButtonsLeadOn() {
        val eye = openEyeBenefit()
        assertTrue(texts(eye).toString(), texts(eye).containsAll(listOf("Predbežne schválená", "Chýba doklad", "Preplatená", "Zamietnutá")))
        // The denied one shows its refusal reason.
        TestApp.clickText(eye, "Dôvod zamietnutia")
        waitUntil { texts(eye).contains("Doklad o kúpe je starší ako 90 dní.") }
        assertTrue(texts(eye).contains("Doklad o kúpe je starší ako 90 dní."))
        // The refusal reason opens as a dialog destination, which current finds on top of the nav
        // host.
        assertTrue(current(eye) is JalsaVexRefusalReasonDialog)
        // Each row's button on an overview of its own: preapproved → the optician pick, missing receipt → the
        // receipt upload, missing prescription → the prescription upload.
        listOf(R.id.button to R.id.jalsaVexPickOpticsShopFragment, R.id.outline_button to R.id.jalsaVexReceiptUploadFragment,
            R.id.outline_button to R.id.jalsaVexPrescriptionUploadFragment).forEachIndexed { row, (button, screen) ->
            val overview = Robolectric.buildActivity(JalsaVexActivity::class.java).setup().get()
            // Waits for all three active applications, so binding by row index cannot reach a
            // missing item.
            waitUntil { overviewShown(overview) && overview.findViewById<RecyclerView>(R.id.activeApplicationsList).adapter?.itemCount == 3 }
            val list = overview.findViewById<RecyclerView>(R.id.activeApplicationsList)
            // The holder is created with view type 0 and bound to position row by hand. This tests
            // off-screen rows without scrolling, and the unchecked cast lets bindViewHolder accept
            // the holder.
            val holder = list.adapter!!.createViewHolder(list, 0)
            @Suppress("UNCHECKED_CAST")
            (list.adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>).bindViewHolder(holder, row)
            holder.itemView.findViewById<View>(button).performClick()
            TestApp.idle()
            // The destination must match the pair's screen: row 0 leads to the optician pick, and
            // rows 1 and 2 lead to the receipt and prescription uploads.
            assertEquals(screen, destination(overview))
        }
    }

    @Test
    fun debtOrUncoveredPeriodButtonsLeadToThePayments() {
        // ema is the first child's record on the server, so this notEnabledReason is set before
        // the activity loads it.
        ema.notEnabledReason = "DLZNIK"
        val eye = openEyeBenefit { shown(it, R.id.payDebtButton) }
        // In this state neither the start button nor the add-payer button is offered.
        assertFalse(shown(eye, R.id.startButton) || shown(eye, R.id.addPayerButton))
        assertTrue(texts(eye).contains(eye.getString(R.string.eye_benefit_status_debtor)))
        // The redirect repository is taken from the global Koin context and observed before the
        // click, so the test observer records the redirect the click emits.
        val redirects = org.koin.core.context.GlobalContext.get().get<com.selnovo.dovera.mp.core.domain.RedirectIntentRepository>().observe().test()
        TestApp.click(eye, R.id.payDebtButton)
        assertTrue(eye.isFinishing)
        assertTrue(redirects.values().contains(com.selnovo.dovera.mp.core.model.RedirectIntent.PaymentRedirect))
        // With this reason the overview offers addPayerButton instead. A new activity is built
        // because the first one has finished.
        ema.notEnabledReason = "NO"
        val again = Robolectric.buildActivity(JalsaVexActivity::class.java).setup().get()
        waitUntil { shown(again, R.id.addPayerButton) }
        assertFalse(shown(again, R.id.payDebtButton))
        TestApp.click(again, R.id.addPayerButton)
        assertTrue(again.isFinishing)
    }

    /**
     * Read afresh from the server's family on each access, so changes made through it reach what
     * the server serves, and saved applications can be read back.
     */
    private val ema get() = server.family().children[0].eyeBenefit

    /** The view [id] of the screen or dialog shown last. */
    private fun <T : View> view(activity: Activity, id: Int): T = current(activity).requireView().findViewById(id)

    private fun typeIn(activity: Activity, id: Int, text: String) {
        // The id can point to a wrapping layout, so TestApp.find looks inside it for the EditText.
        // idle then lets watchers and any search started by the text run.
        TestApp.find(view(activity, id)) { it is EditText }!!.let { (it as EditText).setText(text) }
        TestApp.idle()
    }

    private fun clickIn(activity: Activity, id: Int) {
        view<View>(activity, id).performClick()
        TestApp.idle()
    }

    /** The overview's start button: a new application begins with the exam details. */
    private fun startApplication(eye: Activity) {
        // The start button lives on the overview, so the activity-level click is enough.
        TestApp.click(eye, R.id.startButton)
        waitUntil { current(eye) is JalsaVexExamDetailsFragment }
    }

    /** Searches [query] in the search dialog or screen shown and picks the first row found. */
    private fun searchAndPick(activity: Activity, listId: Int, query: String) {
        typeIn(activity, R.id.searchInput, query)
        // Waits for a DoctorListAdapter with at least one laid-out row. The optician search in
        // this document uses the same adapter type.
        waitUntil { view<RecyclerView>(activity, listId).adapter is app.jalsavex.ui.DoctorListAdapter && view<RecyclerView>(activity, listId).childCount > 0 }
        view<RecyclerView>(activity, listId).getChildAt(0).performClick()
        TestApp.idle()
    }

    /** Picks the day the date dialog opens on (today, the latest day allowed). */
    private fun pickDefaultDay(field: View) = TestApp.confirmDateDialog(TestApp.find(field) { it is EditText }!!)

    /** Exam details with the eye doctor found and picked, today's visit and the prefilled parent as legal representative. */
    private fun fillExamDetails(eye: Activity) {
        // Clicking the doctor field opens the verify-doctor dialog, where the doctor is searched
        // rather than typed.
        TestApp.find(view(eye, R.id.doctorNameInput)) { it is EditText }!!.performClick()
        TestApp.idle()
        waitUntil { current(eye) is JalsaVexVerifyDoctorDialog }
        searchAndPick(eye, R.id.doctorList, "Byst")
        // Picking a row closes the dialog and returns to the exam details.
        waitUntil { current(eye) is JalsaVexExamDetailsFragment }
        pickDefaultDay(view(eye, R.id.visitDateInput))
        // The legal-representative fields are prefilled from the parent, so the parent's name and
        // birth number show without typing.
        assertTrue(TestApp.visibleTexts(current(eye).requireView()).containsAll(listOf("MUDr. Oľga Bystrá", "Ján", "Novák", "8503141240")))
    }

    @Test
    fun newApplicationIsSavedWithStatusIThenTheHalftime() {
        val eye = openEyeBenefit()
        startApplication(eye)
        fillExamDetails(eye)
        clickIn(eye, R.id.continueButton)
        // Continue from the exam details leads to the prescription upload.
        assertEquals(R.id.jalsaVexPrescriptionUploadFragment, destination(eye))
        // The example link, then one prescription file.
        clickIn(eye, R.id.prescriptionLink)
        assertEquals(R.id.jalsaVexPrescriptionExampleDialog, destination(eye))
        // popBackStack closes the example dialog and returns to the upload screen.
        navController(eye).popBackStack()
        TestApp.idle()
        TestApp.attachPdf(eye, "predpis.pdf")
        // Continue stays disabled until the attached file has been taken in.
        waitUntil { view<View>(eye, R.id.continueButton).isEnabled }
        clickIn(eye, R.id.continueButton)
        assertEquals(R.id.jalsaVexAidTypeFragment, destination(eye))
        // A frame only: the continue at the bottom.
        clickIn(eye, R.id.frameCheckBox)
        clickIn(eye, R.id.bottomContinueButton)
        assertEquals(R.id.jalsaVexSummaryFragment, destination(eye))
        assertTrue(TestApp.visibleTexts(current(eye).requireView()).contains("predpis.pdf"))
        clickIn(eye, R.id.continueButton)
        // Saving is a server call, so the wait polls until navigation reaches the halftime screen.
        waitUntil { destination(eye) == R.id.jalsaVexHalftimeFragment }
        assertEquals(R.id.jalsaVexHalftimeFragment, destination(eye))
        // The new application is appended last to the server's list, as a map of the saved
        // request's fields.
        val saved = ema.applications.last()
        assertEquals("EB-10002-N", saved["applicationToken"])
        assertEquals("I", saved["applicationStatus"])
        assertEquals("MUDr. Oľga Bystrá", (saved["providerOcularist"] as Map<*, *>)["doctorName"])
        assertEquals("predpis.pdf", ((saved["voucherData"] as Map<*, *>)["document"] as Map<*, *>)["fileName"])
        // After this save, the server's count of applications available for refund reads 0.
        assertEquals(0, ema.applicationsAvailableForRefund)
        // On to the optician pick.
        clickIn(eye, R.id.positiveButton)
        assertEquals(R.id.jalsaVexPickOpticsShopFragment, destination(eye))
    }

    @Test
    fun preapprovedApplicationGetsItsReceiptAndIbanAndIsSavedWithStatusP() {
        val eye = openEyeBenefit()
        // Row 0 is the preapproved application, whose button starts the optician pick.
        eye.findViewById<RecyclerView>(R.id.activeApplicationsList).getChildAt(0).findViewById<View>(R.id.button).performClick()
        TestApp.idle()
        searchAndPick(eye, R.id.opticsShopList, "Jasn")
        waitUntil { view<View>(eye, R.id.continueButton).isEnabled }
        clickIn(eye, R.id.continueButton)
        assertEquals(R.id.jalsaVexReceiptUploadFragment, destination(eye))
        TestApp.attachPdf(eye, "doklad.pdf")
        val receipt = view<FileUploadView>(eye, R.id.firstReceipt)
        // The receipt's date and amount fields appear only once the file is attached.
        waitUntil { receipt.dateField.isShown }
        pickDefaultDay(receipt.dateField)
        receipt.amountField.editText.setText("45.50")
        TestApp.idle()
        // Only one of the two continue buttons is visible and enabled, depending on the layout.
        // first picks that one, and throws if neither is.
        listOf(R.id.scrollContinueButton, R.id.bottomContinueButton).map { view<View>(eye, it) }.first { it.isShown && it.isEnabled }.performClick()
        TestApp.idle()
        assertEquals(R.id.jalsaVexIbanFragment, destination(eye))
        // The stored account of the parent.
        val ibans = view<RadioGroup>(eye, R.id.ibanList)
        // Continue stays disabled until an account is chosen.
        assertFalse(view<View>(eye, R.id.continueButton).isEnabled)
        (ibans.getChildAt(0) as RadioButton).performClick()
        TestApp.idle()
        clickIn(eye, R.id.continueButton)
        assertEquals(R.id.jalsaVexSecondSummaryFragment, destination(eye))
        assertTrue(TestApp.visibleTexts(current(eye).requireView()).containsAll(listOf("doklad.pdf", "45.50 €")))
        // The final continue needs checkBox ticked.
        assertFalse(view<View>(eye, R.id.continueButton).isEnabled)
        clickIn(eye, R.id.checkBox)
        clickIn(eye, R.id.continueButton)
        waitUntil { current(eye) is JalsaVexSaveSuccessDialog }
        // The preapproved application is first on the server's list and is updated in place with
        // the optician, the receipt and the IBAN.
        val saved = ema.applications[0]
        assertEquals("P", saved["applicationStatus"])
        assertEquals("Optika Jasný pohľad", (saved["providerOptics"] as Map<*, *>)["providerName"])
        assertEquals("doklad.pdf", (((saved["receiptData"] as List<*>)[0] as Map<*, *>)["document"] as Map<*, *>)["fileName"])
        assertEquals("SK6609000000005012345678", (saved["bankAccount"] as Map<*, *>)["iban"])
        // Closing the success dialog starts the eye benefit anew.
        clickIn(eye, R.id.closeButton)
        assertTrue(eye.isFinishing)
        assertEquals(JalsaVexActivity::class.java.name, TestApp.startedIntent(eye).component!!.className)
    }

    @Test
    fun saveErrorsShowTheLegalRepresentativeOrTheGenericTextAndRetry() {
        val eye = openEyeBenefit()
        startApplication(eye)
        fillExamDetails(eye)
        // A legal representative other than the parent.
        typeIn(eye, R.id.birthNumberInput, "1666214561")
        clickIn(eye, R.id.continueButton)
        TestApp.attachPdf(eye, "predpis.pdf")
        waitUntil { view<View>(eye, R.id.continueButton).isEnabled }
        clickIn(eye, R.id.continueButton)
        clickIn(eye, R.id.frameCheckBox)
        clickIn(eye, R.id.bottomContinueButton)
        clickIn(eye, R.id.continueButton)
        waitUntil { current(eye) is JalsaVexSaveErrorDialog }
        assertTrue(TestApp.visibleTexts(current(eye).requireView()).containsAll(listOf(eye.getString(R.string.eye_benefit_save_error_legal_rep_title),
            eye.getString(R.string.eye_benefit_save_error_legal_rep_description))))
        // Retried when the server refuses it (applicationSaved false): the generic text, whose link leads to the call centre.
        ema.applicationsAvailableForRefund = 0
        clickIn(eye, R.id.retryButton)
        waitUntil { current(eye) is JalsaVexSaveErrorDialog && view<TextView>(eye, R.id.jalsavexSaveErrorTitle).text == eye.getString(R.string.eye_benefit_save_error_title) }
        assertEquals(3, ema.applications.size)
        val message = view<TextView>(eye, R.id.jalsavexSaveErrorMessage)
        (message.text as Spanned).let { it.getSpans(0, it.length, ClickableSpan::class.java)[0] }.onClick(message)
        assertTrue(eye.isFinishing)
    }

    @Test
    fun requirementsVerifyADoctorOrAnOpticianPositiveNegativeLoadingAndError() {
        val eye = openEyeBenefit()
        TestApp.click(eye, R.id.requirementsLink)
        waitUntil { destination(eye) == R.id.jalsaVexRequirementsDialog }
        // The spans are taken in text order: index 0 opens the optician check and index 1 the
        // doctor check.
        fun link(index: Int) = (view<TextView>(eye, R.id.requirementsTvReceiptDescription).text as Spanned)
            .let { it.getSpans(0, it.length, ClickableSpan::class.java)[index] }
        // The doctor: not found, loading, found and picked.
        link(1).onClick(view(eye, R.id.requirementsTvReceiptDescription))
        TestApp.idle()
        waitUntil { current(eye) is JalsaVexVerifyDoctorDialog }
        // A query that matches no one shows failMessage and hides successMessage.
        typeIn(eye, R.id.searchInput, "Xyzw")
        waitUntil { view<View>(eye, R.id.failMessage).isShown }
        assertFalse(view<View>(eye, R.id.successMessage).isShown)
        // Set without typeIn's idle. After the short idle(10), the search is still loading, so
        // isRefreshing can be caught true.
        TestApp.find(view(eye, R.id.searchInput)) { it is EditText }!!.let { (it as EditText).setText("Bystr") }
        TestApp.idle(10)
        assertTrue(view<SwipeRefreshLayout>(eye, R.id.swipeRefresh).isRefreshing)
        // Waits for rows to be laid out and for refreshing to stop before a row is clicked.
        waitUntil { view<RecyclerView>(eye, R.id.doctorList).childCount > 0 && !view<SwipeRefreshLayout>(eye, R.id.swipeRefresh).isRefreshing }
        view<RecyclerView>(eye, R.id.doctorList).getChildAt(0).performClick()
        TestApp.idle()
        waitUntil { view<View>(eye, R.id.successMessage).isShown }
        assertFalse(view<View>(eye, R.id.failMessage).isShown)
        // An error of the search shows the failure.
        server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        typeIn(eye, R.id.searchInput, "Bystrá")
        waitUntil { view<View>(eye, R.id.failMessage).isShown }
        assertFalse(view<View>(eye, R.id.successMessage).isShown)
        server.setMaintenance(StubServer.Maintenance.ONLINE)
        // ONLINE is set back first, so the optician search after the dialog closes works.
        clickIn(eye, R.id.closeButton)
        // The optician.
        waitUntil { destination(eye) == R.id.jalsaVexRequirementsDialog }
        link(0).onClick(view(eye, R.id.requirementsTvReceiptDescription))
        TestApp.idle()
        waitUntil { current(eye) is JalsaVexVerifyDoctorDialog }
        // The same dialog serves the optician, told apart by its title.
        assertTrue(TestApp.visibleTexts(current(eye).requireView()).contains(eye.getString(R.string.eye_benefit_verify_optics_title)))
        searchAndPick(eye, R.id.doctorList, "Jasn")
        waitUntil { view<View>(eye, R.id.successMessage).isShown }
        assertEquals(eye.getString(R.string.eye_benefit_verify_optics_success), view<TextView>(eye, R.id.successMessage).text.toString())
    }

    @Test
    fun backOnTheExamDetailsAsksAndExitRestartsTheFlow() {
        val eye = openEyeBenefit()
        startApplication(eye)
        // Back on the exam details opens the exit dialog instead of leaving the flow.
        eye.onBackPressed()
        TestApp.idle()
        assertTrue(current(eye) is JalsaVexExitDialog)
        // cancelText closes the dialog and leaves the exam details on top.
        clickIn(eye, R.id.cancelText)
        assertTrue(current(eye) is JalsaVexExamDetailsFragment)
        eye.onBackPressed()
        TestApp.idle()
        // exitButton finishes the activity and starts JalsaVexActivity anew.
        clickIn(eye, R.id.exitButton)
        assertTrue(eye.isFinishing)
        assertEquals(JalsaVexActivity::class.java.name, TestApp.startedIntent(eye).component!!.className)
    }

    private fun navController(activity: Activity) = androidx.navigation.Navigation.findNavController(activity, R.id.navHostFragment)

    /**
     * Returns null when the controller has no current destination.
     */
    private fun destination(activity: Activity) =
        androidx.navigation.Navigation.findNavController(activity, R.id.navHostFragment).currentDestination?.id
}
