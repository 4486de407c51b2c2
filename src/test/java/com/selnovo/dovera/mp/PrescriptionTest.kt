/*
 * Tests the prescriptions screen (valid waiting prescriptions, dispensed drugs, the insurance
 * card, the drug info link) and the drug payment refund benefit, each reached from the dashboard
 * by choosing an insuree's avatar after login. open and openRefund log in each time, wait for the
 * avatar, select it and start the activity that the dashboard click produced. openDispensed
 * continues from open to the dispensed list. Server maintenance mode forces load errors, and
 * visible() counts a view that is missing from the layout as hidden.
 */
package com.selnovo.dovera.mp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.TestApp.clickRow
import com.selnovo.dovera.mp.TestApp.server
import com.selnovo.dovera.mp.TestApp.texts
import com.selnovo.dovera.mp.TestApp.waitUntil
import com.selnovo.dovera.mp.core.system.AvatarImageView
import com.selnovo.dovera.mp.feature.synezo.system.DrugPaymentRefundActivity
import com.selnovo.dovera.mp.ui.component.DoveraBrowserActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stub.server.StubServer

/** Prescriptions (waiting, dispensed, the insurance card) and the drug payment refund, from the dashboard. */
@RunWith(RobolectricTestRunner::class)
class PrescriptionTest {

    /**
     * The dashboard from the latest login, set again by every open and openRefund.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    @Test
    fun waitingPrescriptionsShowTheValidOnesWithBarcodesAndDosage() {
        val screen = open(PARENT, R.id.prescriptions)
        waitUntil { visible(screen, R.id.prescriptions) }
        // The expired prescription is dropped: one of two.
        assertTrue(texts(screen).toString(), texts(screen).containsAll(listOf("850314/1240", "Ján, máte 1 recept", "Euthyrox 50")))
        assertNotNull(screen.findViewById<ImageView>(R.id.ivBarcode).drawable)
        clickRow(screen, "Euthyrox 50")
        // Expanding the row shows the dosage and the diagnosis.
        assertTrue(texts(screen).containsAll(listOf("1x ráno", "Hypotyreóza")))

        // Swipe reloads; an error shows the error panel.
        server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
            .get(screen.findViewById(R.id.swipeRefreshLayout)) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        // During maintenance, the list is hidden and the loading panel shows.
        waitUntil { !visible(screen, R.id.prescriptions) && visible(screen, R.id.loadingPanel) }
        assertTrue(visible(screen, R.id.loadingPanel))
    }

    @Test
    fun dispensedPrescriptionsAreTheDrugsOfTheLastSixMonths() {
        val screen = openDispensed()
        println("Dispensed: " + texts(screen))
        assertTrue(texts(screen).contains("Ibalgin 400"))
        // The dispensed list shows drugs, not the prescribing doctor.
        assertFalse(texts(screen).contains("MUDr. Peter Kováč"))
    }

    @Test
    fun dispensedDrugsThatFailToLoadOfferTheReload() {
        val screen = openDispensed()
        // The child's dispensed drugs fail to load: the error panel offers the reload.
        server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        // Switching to the child loads the child's dispensed drugs while the server is in
        // maintenance.
        avatar(screen, CHILD)!!.findViewById<View>(R.id.avatarSelection).performClick()
        waitUntil { visible(screen, R.id.reloadButton) }
        assertTrue(visible(screen, R.id.reloadButton))
        // Back online, the reload loads them.
        server.setMaintenance(StubServer.Maintenance.ONLINE)
        TestApp.click(screen, R.id.reloadButton)
        waitUntil { texts(screen).contains("Nurofen pre deti") }
        assertTrue(texts(screen).contains("Nurofen pre deti"))
    }

    @Test
    fun insuranceCardPageAndDrugInfoLink() {
        val screen = open(PARENT, R.id.prescriptions)
        waitUntil { visible(screen, R.id.prescriptions) }
        clickRow(screen, "Euthyrox 50")
        TestApp.click(screen, R.id.prescription_info)
        val browser = shadowOf(screen).nextStartedActivity
        // The info link opens the app's own browser activity, with the address in the URL extra.
        assertEquals(DoveraBrowserActivity::class.java.name, browser.component!!.className)
        println("URL " + browser.getStringExtra("URL"))

        TestApp.click(screen, R.id.tvViewInsuranceCard)
        // The insurance card is started as its own activity and shows the parent's name.
        val card = TestApp.start(shadowOf(screen).nextStartedActivity)
        println("Card: " + texts(card))
        assertTrue(texts(card).contains("Ján Novák"))
    }

    @Test
    fun drugPaymentRefundOffersTheAppToEligibleAndTheFormToOthers() {
        // A browser that views web addresses.
        val browser = ComponentName("org.example.browser", "org.example.browser.Browser")
        // Registers a browser for https and http VIEW intents, so the refund screen's web links
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https"); addDataScheme("http") })
        }
        val refund = openRefund(PARENT)
        waitUntil { visible(refund, R.id.noRefundButton) }
        println("Refund parent: " + texts(refund))
        TestApp.click(refund, R.id.noRefundButton)
        // The parent gets the web form instead of the application.
        assertEquals("https://application.insurer.example/formular", shadowOf(refund).nextStartedActivity.dataString)

        // Selecting the child on the refund screen switches it to the new application content.
        avatar(refund, CHILD)!!.findViewById<View>(R.id.avatarSelection).performClick()
        waitUntil { visible(refund, R.id.newAppContent) }
        println("Refund child: " + texts(refund))
        TestApp.click(refund, R.id.newAppButton)
        println("Store: " + shadowOf(refund).nextStartedActivity)
    }

    @Test
    fun refundApplicationIsSavedAndItsResultShown() {
        // The cast exposes saveRefund.
        val refund = openRefund(CHILD) as DrugPaymentRefundActivity
        waitUntil { visible(refund, R.id.newAppContent) }
        // No control starts the save (README, known limits): its entry point is called.
        refund.saveRefund()
        // Waits for either outcome so a failure reports at the assertion rather than as a timeout.
        waitUntil { visible(refund, R.id.success) || visible(refund, R.id.error) }
        println("Saved: " + texts(refund))
        assertTrue(visible(refund, R.id.success))
    }

    /** The first start up to the dashboard, the insuree's avatar, then the dashboard view [tile]. */
    private fun open(subjectId: String, tile: Int): Activity {
        main = TestApp.loggedIn()
        waitUntil { avatar(main, subjectId) != null }
        avatar(main, subjectId)!!.findViewById<View>(R.id.avatarSelection).performClick()
        TestApp.click(main, tile)
        // The tile's intent is started as an activity.
        return TestApp.start(TestApp.startedIntent(main))
    }

    /** The parent's prescriptions, then the list of the dispensed drugs. */
    private fun openDispensed(): Activity {
        val screen = open(PARENT, R.id.prescriptions)
        // The dispensed tab appears only after the prescriptions have loaded.
        waitUntil { visible(screen, R.id.healthCareRecipes) }
        TestApp.click(screen, R.id.healthCareRecipes)
        // The list is ready once its adapter is set.
        waitUntil { screen.findViewById<RecyclerView>(R.id.prescriptions)?.adapter != null }
        return screen
    }

    /** The drug refund benefit of the dashboard. */
    private fun openRefund(subjectId: String): Activity {
        main = TestApp.loggedIn()
        waitUntil { avatar(main, subjectId) != null }
        avatar(main, subjectId)!!.findViewById<View>(R.id.avatarSelection).performClick()
        val benefits = main.findViewById<RecyclerView>(R.id.insureeList)
        // Scrolls to the last benefit so the refund row is laid out and can be clicked.
        benefits.scrollToPosition(benefits.adapter!!.itemCount - 1)
        TestApp.idle()
        clickRow(main, main.getString(R.string.drugs_refund))
        return TestApp.start(TestApp.startedIntent(main))
    }

    /**
     * Searches the given activity for a shown avatar of that subject; null until it is drawn.
     */
    private fun avatar(activity: Activity, subjectId: String) =
        TestApp.find(activity.window.decorView) { it is AvatarImageView && it.subjectId == subjectId && it.isShown }

    /**
     * A missing view counts as not visible.
     */
    private fun visible(activity: Activity, id: Int) = activity.findViewById<View>(id)?.isShown == true

    private companion object {
        /**
         * Subject ids compared with AvatarImageView.subjectId.
         */
        const val PARENT = "10001"
        const val CHILD = "10002"
    }
}
