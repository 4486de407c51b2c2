/*
 * Drives the dental benefit screen end to end under Robolectric against the server that TestApp
 * holds. Each test logs in, opens the screen from the dashboard tile, acts through clicks and
 * typing, and checks both the visible texts and the application records the server keeps. setUp
 * and tearDown bracket each test with TestApp's own set-up and clean-up. openDental stores the
 * logged-in activity in main, so later assertions can read its navigation destination. The tests
 * cover the overview, a new application, a receipt upload, a missing exam, the receipt's limits
 * and the two states that block the benefit.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.app.Activity
import android.app.DatePickerDialog
import android.widget.EditText
import android.widget.ToggleButton
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.DentalBenefitReceiptPresenter
import roboguice.RoboGuice
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import android.view.View
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import com.selnovo.dovera.mp.core.system.AvatarImageView
import androidx.recyclerview.widget.RecyclerView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DentalBenefitTest {

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    /**
     * Set by openDental; debtorIsSentToThePayments reads main's destination after the dental
     * screen has finished.
     */
    private lateinit var main: Activity

    /** From the dashboard's tile: the dental benefit screen once its data is loaded. */
    private fun openDental(): Activity {
        main = TestApp.loggedIn()
        TestApp.waitUntil { main.findViewById<View>(R.id.dentalBenefit)?.isShown == true }
        TestApp.click(main, R.id.dentalBenefit)
        // The intent the tile click issued from main is started as its own activity. The screen
        // counts as ready only once its root layout is shown, after its data has loaded.
        val dental = TestApp.start(TestApp.startedIntent(main))
        TestApp.waitUntil { dental.findViewById<View>(R.id.dentalBenefitLayout)?.isShown == true }
        return dental
    }

    private fun texts(activity: Activity) = TestApp.visibleTexts(activity.window.decorView)

    @Test
    fun overviewShowsTheStateTheApplicationsTheHistoryAndTheChildsState() {
        val dental = openDental()
        // The expected texts come from the server's data for the parent: the entitlement sentence,
        // the button to file an application, and the states and actions of the existing
        // applications.
        assertTrue(texts(dental).containsAll(listOf("Ján, máte nárok na 1 príspevky do výšky 100 €.", "Podať žiadosť",
            "Čaká na ošetrenie", "Nahrať doklad", "Chýba prehliadka", "Doplniť prehliadku")))
        // The history is expanded by tapping its title, and only then does the approved entry
        // show.
        TestApp.click(dental, R.id.historyTitleWrapper)
        TestApp.waitUntil { texts(dental).contains("Schválená") }
        assertTrue(texts(dental).contains("Schválená"))
        // Tapping the selection view of the avatar whose subjectId is 10002 switches the overview
        // to that person. The child hint appearing proves the switch before the child's
        // entitlement text is checked. The !! fails the test if no such avatar is drawn.
        TestApp.find(dental.window.decorView) { it is AvatarImageView && it.subjectId == "10002" }!!.findViewById<View>(R.id.avatarSelection)!!.performClick()
        TestApp.waitUntil { texts(dental).contains(dental.getString(R.string.dental_benefit_description_prev_exam_child_hint)) }
        assertTrue(texts(dental).contains("Ema má nárok na 1 príspevky do výšky 100 €."))
    }

    @Test
    fun newApplicationWithADentistFoundIsSavedAndShowsTheResult() {
        val dental = openDental()
        TestApp.click(dental, R.id.callToAction)
        TestApp.click(dental, R.id.doctorName)
        TestApp.type(dental, R.id.search, "Zube")
        TestApp.waitUntil { texts(dental).contains("MUDr. Peter Zúbek") }
        // Row 0 of the search results is clicked once the expected dentist is shown, so the test
        // relies on that dentist being first.
        dental.findViewById<RecyclerView>(R.id.dentistRecyclerView)!!.getChildAt(0).performClick()
        TestApp.idle()
        TestApp.click(dental, R.id.takeCare)
        TestApp.click(dental, R.id.submit)
        // The server starts with two applications, so a third one means the form was sent; the new
        // record carries status I.
        TestApp.waitUntil { TestApp.server.family().parent.dentalBenefit.applications.size == 3 }
        TestApp.idle()
        val saved = TestApp.server.family().parent.dentalBenefit.applications.last()
        assertEquals("I", saved["applicationStatus"])
        assertEquals("MUDr. Peter Zúbek", (saved["provider"] as Map<*, *>)["doctorName"])
        assertTrue(texts(dental).contains(dental.getString(R.string.dental_benefit_result_title_registered)))
    }

    /** Picks today in the date dialog the [id] field opens. */
    private fun pickToday(activity: Activity, id: Int) =
        TestApp.confirmDateDialog(activity.findViewById<View>(id).findViewById<EditText>(R.id.et_text))


    /** Answers the file picker with a PDF ([content]) and waits for it to be listed. */
    private fun attachPdf(activity: Activity, content: ByteArray = "%PDF-1.4 test".toByteArray()) {
        // The file list showing the name doklad.pdf is the sign the picked file was accepted.
        TestApp.attachPdf(activity, "doklad.pdf", content)
        TestApp.waitUntil { TestApp.texts(activity).contains("doklad.pdf") }
    }

    /** The receipt of the application waiting for it: [amount], today, health care, one PDF, the stored IBAN, confirmed. */
    private fun fillReceipt(dental: Activity, amount: String) {
        // Upload opens the receipt form, and its confirmation checkbox being shown marks the form
        // as ready.
        TestApp.clickText(dental, "Nahrať doklad")
        TestApp.waitUntil { dental.findViewById<View>(R.id.legalConfirmationCheckBox)?.isShown == true }
        TestApp.type(dental, R.id.amount, amount)
        pickToday(dental, R.id.date)
        TestApp.click(dental, R.id.isHealthCare)
        attachPdf(dental)
        // The stored account is picked once the spinner has laid out its first item.
        TestApp.waitUntil { RoboGuice.getInjector(dental).getInstance(DentalBenefitReceiptPresenter::class.java).selectedIban.value == 0 }
        TestApp.click(dental, R.id.legalConfirmationCheckBox)
    }

    @Test
    fun receiptForTheWaitingApplicationIsSavedWithStatusP() {
        val dental = openDental()
        fillReceipt(dental, "80,5")
        TestApp.click(dental, R.id.submit)
        // The record is the server's live map, read right after submit, so the wait sees its
        // status change in place.
        val application = TestApp.server.family().parent.dentalBenefit.applications.first()
        TestApp.waitUntil { application["applicationStatus"] == "P" }
        assertEquals("P", application["applicationStatus"])
        // Worked example: the typed 80,5 reaches the server as the string 80.50, with the comma
        // turned into a point and two decimals.
        assertEquals("80.50", application["refundedSum"])
    }

    @Test
    fun receiptWithoutADateShowsTheDateErrorAndIsNotSaved() {
        val dental = openDental()
        TestApp.clickText(dental, "Nahrať doklad")
        TestApp.waitUntil { dental.findViewById<View>(R.id.legalConfirmationCheckBox)?.isShown == true }
        // The date is never picked and no file is attached, so submit must show the error under
        // the date field and leave the application in status I.
        TestApp.click(dental, R.id.legalConfirmationCheckBox)
        TestApp.type(dental, R.id.amount, "80")
        TestApp.click(dental, R.id.isHealthCare)
        TestApp.click(dental, R.id.submit)
        assertTrue(dental.findViewById<View>(R.id.date).findViewById<View>(R.id.tv_errorMessage).isShown)
        // The error stays set, so the field shows it again when the screen binds anew (on a resume).
        assertEquals(true, RoboGuice.getInjector(dental).getInstance(DentalBenefitReceiptPresenter::class.java).dateError.value)
        assertEquals("I", TestApp.server.family().parent.dentalBenefit.applications.first()["applicationStatus"])
    }

    @Test
    fun missingExamOfTheApplicationInCIsAddedWithStatusE() {
        val dental = openDental()
        TestApp.clickText(dental, "Doplniť prehliadku")
        TestApp.waitUntil { dental.findViewById<View>(R.id.submit)?.isShown == true }
        pickToday(dental, R.id.date)
        attachPdf(dental)
        TestApp.click(dental, R.id.submit)
        // Index 1 is the application missing its exam; its status changes to E in place once the
        // date and the PDF are sent.
        val application = TestApp.server.family().parent.dentalBenefit.applications[1]
        TestApp.waitUntil { application["applicationStatus"] == "E" }
        assertEquals("E", application["applicationStatus"])
    }

    @Test
    fun receiptRulesCapTheAmountLimitTheDateWindowAndTheFilesSize() {
        val dental = openDental()
        fillReceipt(dental, "150,5")
        // The typed 150,5 shows as 150.5 € beside the 100 € cap, so the form keeps an amount over
        // the cap instead of cutting it.
        assertTrue(texts(dental).containsAll(listOf("150.5 €", "Najviac 100 €")))
        // From the later of 30 days ago and 5 days before the filing, up to today.
        val day = 24 * 3600 * 1000L
        val filed = (TestApp.server.family().parent.dentalBenefit.applications.first()["applicationFilingDate"] as Number).toLong()
        val now = System.currentTimeMillis()
        dental.findViewById<View>(R.id.date).findViewById<EditText>(R.id.et_text).performClick()
        val picker = (ShadowDialog.getLatestDialog() as DatePickerDialog).datePicker
        // Worked example: for a filing 10 days ago, filing minus 5 days is 15 days ago and now
        // minus 30 days is 30 days ago. The later of the two, 15 days ago, becomes the minimum.
        // Both bounds are compared in days with a tolerance of one day.
        assertEquals(maxOf(filed - 5 * day, now - 30 * day).toDouble() / day, picker.minDate.toDouble() / day, 1.0)
        assertEquals(now.toDouble() / day, picker.maxDate.toDouble() / day, 1.0)
        // The dialog is dismissed so that the next click reaches the form.
        ShadowDialog.getLatestDialog().dismiss()
        // Over the cap the server refuses the receipt, and its message shows.
        TestApp.click(dental, R.id.submit)
        TestApp.waitUntil { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("Žiadosť o preplatenie nie je úplná", ShadowToast.getTextOfLatestToast())
        assertEquals("I", TestApp.server.family().parent.dentalBenefit.applications.first()["applicationStatus"])
        // A second file of 8 MiB brings the files over 10 MiB in base64.
        attachPdf(dental, ByteArray(8 * 1024 * 1024))
        TestApp.waitUntil { texts(dental).contains(dental.getString(R.string.file_size_error_single)) }
        assertTrue(texts(dental).contains(dental.getString(R.string.file_size_error_single)))
    }

    @Test
    fun debtorIsSentToThePayments() {
        // The reason is set on the server before the screen opens, because the screen reads it
        // while loading.
        TestApp.server.family().parent.dentalBenefit.notEnabledReason = "DLZNIK"
        val dental = openDental()
        assertTrue(texts(dental).contains("Ján, príspevok nie je možné poskytnúť, pretože evidujeme dlh na poistnom."))
        TestApp.clickText(dental, "Uhradiť dlh")
        // Paying the debt finishes the dental screen and navigates main to the payment fragment.
        assertTrue(dental.isFinishing)
        TestApp.waitUntil { TestApp.destination(main) == R.id.paymentFragment }
        assertEquals(R.id.paymentFragment, TestApp.destination(main))
    }

    @Test
    fun inactiveIsOfferedToInsureAndTheBranchOfficeSearch() {
        TestApp.server.family().parent.dentalBenefit.notEnabledReason = "NEAKTIVNY"
        val dental = openDental()
        assertTrue(texts(dental).contains("Ján, príspevok je len pre našich poistencov."))
        TestApp.clickText(dental, "Poistiť sa")
        TestApp.waitUntil { dental.findViewById<View>(R.id.toInsureButton)?.isShown == true }
        TestApp.click(dental, R.id.toInsureButton)
        // The insure button starts the office search, which must open with the branch filter
        // checked and the pharmacy filter off.
        val search = TestApp.start(TestApp.startedIntent(dental))
        assertTrue(search is DentalBenefitOfficeSearchActivity)
        TestApp.idle()
        assertTrue(search.findViewById<ToggleButton>(R.id.filter_branch).isChecked)
        assertFalse(search.findViewById<ToggleButton>(R.id.filter_pharmacy).isChecked)
    }
}
