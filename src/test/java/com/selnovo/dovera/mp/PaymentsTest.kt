/*
 * Exercises the payment tab of MainNavigationActivity and the screens its cards open, using the
 * payments JSON of the server family's parent. openPaymentTab logs in, selects the tab in the
 * bottom navigation and waits until PayerHistoryController is idle and either a known card text or
 * the error panel shows. openFrom then clicks a view and starts the activity that click produced.
 * Several tests edit the payments JSON before opening the tab, so the loaded data already carries
 * the change. The controller comes from the RoboGuice injector, and its isLoading flag is the
 * readiness signal throughout.
 */
package com.selnovo.dovera.mp

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.Navigation
import com.google.gson.JsonParser
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnovo.dovera.mp.model.rest.PayerHistoryType
import com.selnovo.dovera.mp.system.MainNavigationActivity
import com.selnovo.dovera.mp.ui.payment.cards.PaymentCardView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import payerhistory.PayerHistoryController
import roboguice.RoboGuice

/**
 * The payment tab in the started app, after PIN unlock, against the stand-in server's family (the
 * parent pays as self-employed: overdue advance and arrears, a coming advance, a paid one, the
 * 2025 annual settlement with an arrear).
 */
@RunWith(RobolectricTestRunner::class)
class PaymentsTest {

    /**
     * Set by openPaymentTab, or directly by the deep-link test; reading it before then throws.
     */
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
        // Three cards the stored data calls for: the arrears notice, the settlement arrear and the
        // bank processing note.
        assertTrue(texts.contains("Evidujeme u vás nedoplatok na poistnom."))
        assertTrue(texts.contains("Z ročného zúčtovania za rok 2025 máte nedoplatok."))
        assertTrue(texts.contains("Platby prijaté po 14. decembri sa zobrazia až po spracovaní bankou."))
    }

    @Test
    fun aLoadErrorShowsTheErrorPanelWhoseReloadLoadsAgain() {
        // The original payments are kept so the reload can succeed after the failure.
        val payments = TestApp.server.family().parent.payments
        // An item without amounts: the server fails on every part computed from the items.
        TestApp.server.family().parent.payments = JsonParser.parseString("""{"items": [{}]}""").asJsonObject
        openPaymentTab()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.downloadingDataError).visibility)

        // Restored before the reload, so the second load gets the full data.
        TestApp.server.family().parent.payments = payments
        TestApp.click(main, R.id.reload_data)
        // Both conditions are needed, since an idle controller alone could be read before the
        // reload starts.
        TestApp.waitUntil { !controller().isLoading && TestApp.texts(main).contains("Evidujeme u vás nedoplatok na poistnom.") }
        assertEquals(View.GONE, main.findViewById<View>(R.id.downloadingDataError).visibility)
        assertTrue(TestApp.texts(main).contains("Evidujeme u vás nedoplatok na poistnom."))
    }

    @Test
    fun theCardsOpenTheirDetails() {
        // Job 3: the debtor card opens the payment discipline help.
        val help = openFromTab(R.id.without)
        assertTrue(TestApp.texts(help).contains(help.getString(R.string.payment_what_mean_and_to_do_header2)))
        // Job 2: an item's card opens its detail.
        val detail = openFrom(R.id.textLayout)
        assertTrue(TestApp.texts(detail).contains("2024001871"))
        // Job 4: the balance detail grouped by year.
        val balance = openFrom(R.id.accountBalanceCard)
        // The balance detail lists years and months as texts.
        assertTrue(TestApp.texts(balance).containsAll(listOf("2026", "november")))
        // Job 5: the payers per insurance category.
        val payers = openFrom(R.id.whoCard)
        assertTrue(TestApp.texts(payers).any { it.endsWith("1. januára 2011: Zamestnanec") })
        // Job 7: the advance premium's rows.
        val advance = openFrom(R.id.advancePremiumFragment)
        // The exact text, with two spaces, is what the advance premium detail renders.
        assertTrue(TestApp.texts(advance).contains("Koeficient  1.486 (Riadok 8)"))
        // Job 3: the ComfortPay info.
        val comfortPay = openFrom(R.id.isActiveComfortPayCardView)
        assertTrue(TestApp.texts(comfortPay).contains(comfortPay.getString(R.string.comfortpayment_about_title)))
    }

    @Test
    fun theCardsAreBackWhenTheTabIsShownAgain() {
        openPaymentTab()
        // Navigating to another destination removes the payment tab's view.
        Navigation.findNavController(main, R.id.nav_host_fragment).navigate(R.id.action_global_to_call)
        TestApp.idle()
        // A history load finishing while the tab has no view.
        controller().loadHistory(false, PayerHistoryType.ACCOUNT_BALANCE)
        TestApp.waitUntil { !controller().isLoading }
        // Back returns to the payment tab, whose cards must be built again from the loaded data.
        main.onBackPressed()
        TestApp.idle()
        assertTrue(TestApp.texts(main).contains("Evidujeme u vás nedoplatok na poistnom."))
    }

    @Test
    fun theBalanceOpensWhenAnItemHasNoActiveInsuranceFlag() {
        // Items of the first balance history entry; index 1 is the period whose flag is removed.
        val items = TestApp.server.family().parent.payments.getAsJsonArray("accountBalanceHistory")[0].asJsonObject.getAsJsonArray("items")
        // November 2026, the latest past period: without the flag it counts as inactive and is dropped.
        items[1].asJsonObject.remove("hasActiveInsurance")
        openPaymentTab()
        val balance = openFrom(R.id.accountBalanceCard)
        // With that period dropped, the detail must still open and show the month before it.
        assertTrue(TestApp.texts(balance).toString(), TestApp.texts(balance).containsAll(listOf("2026", "október")))
    }

    @Test
    fun anArrearsItemOpensItsDetail() {
        openPaymentTab()
        // Item 5003: arrears whose additional info the server sends empty.
        val card = TestApp.find(main.window.decorView) { it is PaymentCardView && TestApp.visibleTexts(it).any { text -> text.contains("30,00") } }!!
        card.findViewById<View>(R.id.textLayout).performClick()
        val detail = TestApp.start(TestApp.startedIntent(main)).also { TestApp.idle() }
        assertTrue(TestApp.texts(detail).toString(), TestApp.texts(detail).contains("2026004211"))
    }

    @Test
    fun cardPaymentOfAnItemGoesToTheBank() {
        // The cast gives access to supportFragmentManager for the fragment checks below.
        val payments = openFromTab(R.id.card_pay_button) as AppCompatActivity
        // The total renders with a decimal comma, while the bank URL uses a dot.
        assertTrue(payments.findViewById<TextView>(R.id.total_amount).text.contains("180,00"))
        TestApp.click(payments, R.id.continueButton)
        // The same continueButton id exists on the first step, so the lookup goes through
        // HowToPayFragment to know the second step is shown.
        TestApp.waitUntil { payments.supportFragmentManager.findFragmentByTag("HowToPayFragment")?.view?.findViewById<View>(R.id.continueButton) != null }
        // A browser takes the bank's page.
        val browser = ComponentName("browser", "Browser")
        // Registers an activity for http VIEW intents, so the bank link resolves in Robolectric's
        // package manager.
        shadowOf(payments.packageManager).addActivityIfNotPresent(browser)
        shadowOf(payments.packageManager).addIntentFilterForActivity(browser,
            IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http") })
        TestApp.click(payments, R.id.continueButton)
        assertTrue(TestApp.startedIntent(payments).dataString!!.endsWith("/bank/pay?amount=180.00"))
    }

    @Test
    fun annualSettlementDetailIsLoggedAndItsArrearPaidWithinTheBalance() {
        openPaymentTab()
        // The first child of the settlement container is the settlement card.
        main.findViewById<ViewGroup>(R.id.cardNormeNiaFragment).getChildAt(0).performClick()
        val detail = TestApp.start(TestApp.startedIntent(main))
        TestApp.idle()
        // Opening the detail makes the app log it on the server, with the settlement's variable
        // symbol.
        TestApp.waitUntil { TestApp.server.settlementLogs().isNotEmpty() }
        assertEquals("2025100011", TestApp.server.settlementLogs()[0]["variableSymbol"])
        TestApp.click(detail, R.id.payButton)
        val pay = TestApp.start(TestApp.startedIntent(detail)) as AppCompatActivity
        val continueButton = pay.findViewById<View>(R.id.continueButton)
        // Enabled with the amount the screen fills in before any typing.
        assertTrue(continueButton.isEnabled)
        // Typing 0 or 124.61 each leaves Continue disabled, while 50.5 enables it.
        for (amount in listOf("0", "124.61")) {
            TestApp.type(pay, R.id.moneyToPay, amount)
            assertFalse(continueButton.isEnabled)
        }
        TestApp.type(pay, R.id.moneyToPay, "50.5")
        assertTrue(continueButton.isEnabled)
        TestApp.click(pay, R.id.continueButton)
        TestApp.waitUntil { pay.supportFragmentManager.findFragmentByTag("HowToPayFragment") != null }
    }

    @Test
    fun theBanksPaymentResultLinkShowsTheResultWhoseConfirmReloadsThePayments() {
        // Logging in with the payment-result deep link as the starting intent.
        main = TestApp.loggedIn(Intent(Intent.ACTION_VIEW, Uri.parse("dovera://payment-result/success"))) as MainNavigationActivity
        TestApp.idle()
        assertEquals(R.id.paymentResultFragment, TestApp.destination(main))
        assertTrue(TestApp.texts(main).contains(main.getString(R.string.payment_result_success_title)))
        TestApp.click(main, R.id.confirm_button)
        // Confirm goes to the payment tab, which reloads its cards.
        assertEquals(R.id.paymentFragment, TestApp.destination(main))
        TestApp.waitUntil { !controller().isLoading && TestApp.texts(main).contains("Evidujeme u vás nedoplatok na poistnom.") }
        assertTrue(TestApp.texts(main).contains("Evidujeme u vás nedoplatok na poistnom."))
    }

    @Test
    fun theResultNoticeChangesTheRefundIbanOnlyToAValidOne() {
        // One result notice that allows a change of bank account and holds one bank connection.
        val settlements = JsonParser.parseString("""[{"idSARZ": 9002, "year": "2025", "statementType": "ResultNotice",
            "statementResultSum": 40.00, "balanceForPayment": 0, "amountOfInsurancePremium": 1270.80, "amountOfPayments": 1310.80, "rnReturnPayment": 40.00, "variableSymbol": "2025100012",
            "isAllowedChangeBankAccount": true,
            "rnBankConnections": [{"id": 7, "iban": "SK6609000000005012345678"}]}]""").asJsonArray
        // Gson's add replaces the existing annualSettlements member with this array.
        TestApp.server.family().parent.payments.add("annualSettlements", settlements)
        openPaymentTab()
        main.findViewById<ViewGroup>(R.id.cardNormeNiaFragment).getChildAt(0).performClick()
        val detail = TestApp.start(TestApp.startedIntent(main)) as AppCompatActivity
        TestApp.idle()
        TestApp.click(detail, R.id.changeBankAccountButton)
        // The Continue button is looked up inside paymentDetailFragment, so another screen's
        // button with the same id is not picked.
        val continueButton = detail.supportFragmentManager.findFragmentById(R.id.paymentDetailFragment)!!.requireView().findViewById<View>(R.id.continueButton)
        // The two IBANs differ only in their final digit; Continue is enabled only for the second.
        TestApp.type(detail, R.id.iban, "SK3112000000198742637542")
        assertFalse(continueButton.isEnabled)
        TestApp.type(detail, R.id.iban, "SK3112000000198742637541")
        assertTrue(continueButton.isEnabled)
        continueButton.performClick()
        TestApp.waitUntil { TestApp.texts(detail).contains(detail.getString(R.string.iban_change_result_title)) }
        assertTrue(TestApp.texts(detail).toString(), TestApp.texts(detail).contains(detail.getString(R.string.iban_change_result_title)))
        // Reads the array added above, so it shows the new IBAN only if the server wrote the
        // change into that same object.
        assertEquals("SK3112000000198742637541", settlements[0].asJsonObject.getAsJsonArray("rnBankConnections")[0].asJsonObject["iban"].asString)
    }

    private fun openFromTab(id: Int): Activity {
        openPaymentTab()
        return openFrom(id)
    }

    private fun openFrom(id: Int): Activity {
        // The safe call keeps polling while the view is not yet inflated.
        TestApp.waitUntil { main.findViewById<View>(id)?.isShown == true }
        TestApp.click(main, id)
        // Starts the activity from the last started intent and idles so its content is shown.
        return TestApp.start(TestApp.startedIntent(main)).also { TestApp.idle() }
    }

    private fun openPaymentTab() {
        main = TestApp.loggedIn() as MainNavigationActivity
        // Selecting the menu item navigates to the payment destination.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = R.id.paymentFragment
        TestApp.idle()
        // Ends on either a loaded card or the error panel, so the error test can use it too.
        TestApp.waitUntil { !controller().isLoading && (TestApp.texts(main).contains("Evidujeme u vás nedoplatok na poistnom.") || main.findViewById<View>(R.id.downloadingDataError).isShown) }
    }

    private fun controller(): PayerHistoryController =
        RoboGuice.getInjector(main.application).getInstance(PayerHistoryController::class.java)
}
