package com.selnovo.dovera.mp

import android.view.View
import com.google.gson.JsonParser
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnovo.dovera.mp.system.MainNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Ignore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import payerhistory.PayerHistoryController
import roboguice.RoboGuice

/**
 * The payment tab in the started app, after PIN unlock, against the stand-in server's family (the
 * parent pays as self-employed: overdue advance and arrears, a coming advance, a paid one, the
 * 2025 annual settlement with an arrear).
 */
@Ignore("The main screen does not start yet (issue 6): DashboardFragment's toolbar resource 0x7f0700c8 is missing")
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    private lateinit var main: MainNavigationActivity

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    @Test
    fun paymentTabShowsTheCardsTheStoredDataCallsFor() {
        openPaymentTab()
        val texts = TestApp.texts(main)
        println("Payment tab: $texts")
        assertTrue(texts.contains("Evidujeme u vás nedoplatok na poistnom."))
        assertTrue(texts.contains("Z ročného zúčtovania za rok 2025 máte nedoplatok."))
        assertTrue(texts.contains("Platby prijaté po 14. decembri sa zobrazia až po spracovaní bankou."))
    }

    @Test
    fun aLoadErrorShowsTheErrorPanelWhoseReloadLoadsAgain() {
        val payments = TestApp.server.family().parent.payments
        // An item without amounts: the server fails on every part computed from the items.
        TestApp.server.family().parent.payments = JsonParser.parseString("""{"items": [{}]}""").asJsonObject
        openPaymentTab()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.downloadingDataError).visibility)

        TestApp.server.family().parent.payments = payments
        TestApp.click(main, R.id.reload_data)
        TestApp.waitUntil { !controller().isLoading }
        assertEquals(View.GONE, main.findViewById<View>(R.id.downloadingDataError).visibility)
        assertTrue(TestApp.texts(main).contains("Evidujeme u vás nedoplatok na poistnom."))
    }

    private fun openPaymentTab() {
        main = TestApp.loggedIn() as MainNavigationActivity
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.paymentFragment
        TestApp.idle()
        TestApp.waitUntil { !controller().isLoading }
    }

    private fun controller(): PayerHistoryController =
        RoboGuice.getInjector(main.application).getInstance(PayerHistoryController::class.java)
}
