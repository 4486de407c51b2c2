/*
 * Drives the main navigation screen after a first-start login through TestApp. It covers tab
 * switching and titles, the collapsible image, the payment tab badge, redirects stored before or
 * during login, dashboard tiles, notices, family avatars, the benefits list, the rating prompt and
 * the symptom checker. Each test logs in anew with the server's family. setUp registers an
 * activity that handles http, https and mailto views, so those links resolve to intents that can
 * be read back. Most started activities are not run; their intents are only taken from the shadow
 * queues of the main activity or the Application.
 */
package com.selnovo.dovera.mp.dashboard

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.view.View
import android.widget.LinearLayout
import android.widget.ViewSwitcher
import androidx.core.text.HtmlCompat
import androidx.core.view.children
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.contract.ViewLifecycle
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import com.selnovo.dovera.mp.core.data.InsuranceInstallmentData
import com.selnovo.dovera.mp.core.data.PaymentData
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.RedirectIntent
import com.selnovo.dovera.mp.core.system.AvatarImageView
import com.selnovo.dovera.mp.dashboard.system.DashboardNotificationItemView
import com.selnovo.dovera.mp.dashboard.system.NormeNiaNoticeView
import com.selnovo.dovera.mp.system.MainNavigationActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import roboguice.RoboGuice
import stub.server.StubServer
import java.math.BigDecimal

/** The main screen and the dashboard after the first start's activation and PIN, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class DashboardTest {

    /**
     * Set by each test before the view, tab and started helpers are used, since they all read it.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        TestApp.setUp()
        // A browser, so that web, store and e-mail links resolve.
        val browser = ComponentName("browser", "browser.Browser")
        // Without an activity matching these schemes, such VIEW intents would not resolve; this
        // browser entry with a default-category filter lets them be started and recorded.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).apply {
            addActivityIfNotPresent(browser)
            addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                listOf("http", "https", "mailto").forEach(::addDataScheme)
            })
        }
    }

    @After
    fun tearDown() = TestApp.tearDown()

    @Test
    fun mainShellSwitchesTabsWithTitlesAndImageAndTakesTheRedirectOfALinkOpenedBeforeLogin() {
        // The https link is the launcher intent given before login; after activation and PIN
        // creation it leads to the call screen, not the dashboard.
        main = TestApp.loggedIn(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.dovera.sk/call")))
        // The call-centre link leads to the call screen after login.
        TestApp.waitUntil { TestApp.destination(main) == R.id.callToDoveraFragment }
        assertEquals(R.id.callToDoveraFragment, TestApp.destination(main))
        // The dashboard's delayed image does not follow to the call screen.
        TestApp.waitForImageToggle()
        // The toggle is scheduled when the dashboard opens, but with the call screen on top the
        // image must stay hidden after it runs.
        assertFalse(view(R.id.collapsibleImage).isShown)

        tab(R.id.dashboardFragment)
        TestApp.waitUntil { view(R.id.collapsibleImage).isShown }
        assertTrue(view(R.id.collapsibleImage).isShown)
        // Opening benefits sets the toolbar title to the benefits string. It also hides the image
        // through a scheduler and then the main thread, so the check after it has to wait.
        TestApp.click(main, R.id.benefitsTitle)
        assertEquals(R.id.benefitsFragment, TestApp.destination(main))
        assertEquals(main.getString(R.string.dashboard_benefits), main.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
        // The image is hidden through the computation scheduler, then the main thread.
        TestApp.waitUntil { !view(R.id.collapsibleImage).isShown }
        assertFalse(view(R.id.collapsibleImage).isShown)
    }

    @Test
    fun paymentTabBadgeRemindsDebtorsWithoutScheduleOrWithInstallmentsDue() {
        main = TestApp.loggedIn()
        // The server's parent is a debtor without a schedule.
        TestApp.waitUntil { main.findViewById<BottomNavigationView>(R.id.bottomNavigation).getBadge(R.id.paymentFragment)?.isVisible == true }
        assertTrue(main.findViewById<BottomNavigationView>(R.id.bottomNavigation).getBadge(R.id.paymentFragment)?.isVisible == true)
        // A maturity date at the epoch, long past, with a residual amount of 10 makes an
        // installment that is due.
        val overdue = InsuranceInstallmentData().apply { maturityDate = 0L; amountResidual = BigDecimal.TEN }
        // Replaces the payment data in the storage the badge follows, lets the looper run and
        // reads the badge. The four calls below show the rule: a debtor without a schedule gets
        // the badge, a non-debtor does not even with a due item, and a debtor with a schedule gets
        // it only with a due item.
        fun badgeFor(debtor: Boolean, schedule: Boolean, vararg items: InsuranceInstallmentData): Boolean {
            RoboGuice.getInjector(main).getInstance(DoveraStateAwareStorage::class.java).setPaymentData(PaymentData().apply {
                setDebtor(debtor); setHasPaymentSchedule(schedule); itemsForSettlement = items.toList()
            })
            TestApp.idle()
            return main.findViewById<BottomNavigationView>(R.id.bottomNavigation).getBadge(R.id.paymentFragment)?.isVisible == true
        }
        assertTrue(badgeFor(debtor = true, schedule = false))
        assertFalse(badgeFor(debtor = false, schedule = false, overdue))
        assertFalse(badgeFor(debtor = true, schedule = true))
        assertTrue(badgeFor(debtor = true, schedule = true, overdue))
    }

    @Test
    fun paymentRedirectSelectsThePaymentTabOnceAndLaterResumesKeepTheChosenTab() {
        // Built by hand instead of with loggedIn to keep the controller, so pause and resume can
        // be driven around the redirect.
        val controller = Robolectric.buildActivity(MainNavigationActivity::class.java, TestApp.createPin(TestApp.activate())).setup()
        main = controller.get()
        // Another screen (e.g. the dental benefit's debt button) asks for the payment tab while the main screen is paused.
        controller.pause()
        // A PaymentRedirect stored while the screen is paused is applied on the next resume.
        GlobalContext.get().get<RedirectIntentRepository>().store(RedirectIntent.PaymentRedirect)
        controller.resume()
        TestApp.idle()
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottomNavigation)
        assertEquals(R.id.paymentFragment, tabs.selectedItemId)

        // After another tab is picked, a later pause and resume keeps it, so the stored redirect
        // was used only once.
        tab(R.id.dashboardFragment)
        controller.pause().resume()
        TestApp.idle()
        assertEquals(R.id.dashboardFragment, tabs.selectedItemId)
        // The dashboard's image is toggled here, not in the next test's start.
        TestApp.waitForImageToggle()
    }

    @Test
    fun dashboardTilesOpenTheirScreens() {
        main = TestApp.loggedIn()
        // Only the simple class name of the next started intent is compared; started() removes
        // that intent from the queue, so each tile's check sees only its own start.
        mapOf(
            R.id.insureeCard to "InsureeCardsActivity", R.id.dentalBenefit to "DentalBenefitActivity",
            R.id.prescriptions to "PrescriptionsActivity", R.id.healthCard to "HealthCareActivity",
            R.id.covidCertificate to "CertificateActivity", R.id.diagnoseMe to "SymptomCheckerActivity",
            R.id.privacyPolicy to "PrivacyPolicyActivity"
        ).forEach { (tile, screen) ->
            TestApp.click(main, tile)
            assertEquals(screen, started()?.component?.className?.substringAfterLast('.'))
        }
        // These tiles navigate inside the main screen instead. The dashboard tab is reselected
        // before each click because every click moves to another destination.
        mapOf(
            R.id.benefitsTitle to R.id.benefitsFragment, R.id.messages to R.id.messageListFragment,
            R.id.callToDovera to R.id.callToDoveraFragment, R.id.map to R.id.poiMapFragment
        ).forEach { (tile, destination) ->
            tab(R.id.dashboardFragment)
            TestApp.click(main, tile)
            assertEquals(destination, TestApp.destination(main))
        }
    }

    @Test
    fun noticesShowUnreadMessagesAndTheSettlementFormAndFamilyAvatarsSwitchTheInsuree() {
        main = TestApp.loggedIn()
        val notices = main.findViewById<LinearLayout>(R.id.notificationsList)
        // Both notice kinds load asynchronously, so the wait covers both before either is read.
        TestApp.waitUntil { notices.children.any { it is NormeNiaNoticeView } && notices.children.any { it is DashboardNotificationItemView } }
        // The unread count is taken from the server's family data, so the check follows whatever
        // messages the server holds.
        val unread = TestApp.server.family().parent.messages.count { !it.isRead }
        assertTrue(TestApp.visibleTexts(notices.children.first { it is DashboardNotificationItemView }).any { it.contains("$unread") })
        // The user data's counts of valid prescriptions (the parent's one and the child's) show before the prescriptions are opened.
        assertEquals(listOf(HtmlCompat.fromHtml(main.getString(R.string.alert_text_few, 2), 0).toString()),
            TestApp.visibleTexts(notices.children.last { it is DashboardNotificationItemView }))
        // The settlement form button must start an intent whose data end with the parent's
        // rzToken.
        notices.children.first { it is NormeNiaNoticeView }.findViewById<View>(R.id.openFormButton).performClick()
        assertTrue(started()!!.dataString!!.endsWith(TestApp.server.family().parent.rzToken))

        val avatars = main.findViewById<LinearLayout>(R.id.avatar_list)
        // Two avatars, the parent and one child. Selecting the last makes that child the selected
        // insuree in InsureeManager and puts the child's first name in the toolbar title.
        assertEquals(2, avatars.children.count { it is AvatarImageView })
        avatars.children.last { it is AvatarImageView }.findViewById<View>(R.id.avatarSelection).performClick()
        TestApp.idle()
        val child = TestApp.server.family().children[0]
        assertEquals(child.subjectId, GlobalContext.get().get<InsureeManager>().selectedInsuree?.subjectId)
        assertEquals(main.getString(R.string.first_name_label, child.firstName), main.findViewById<CollapsingToolbarLayout>(R.id.collapsingToolbar).title)
    }

    @Test
    fun benefitsOpenTheirScreensOrPages() {
        main = TestApp.loggedIn()
        // The parent with a child has the eye care and the dental package too: six items.
        val list = main.findViewById<RecyclerView>(R.id.insureeList)
        TestApp.idle()
        // Six items for this family. Only the first five positions are clicked, each scrolled into
        // view first so its view holder exists.
        assertEquals(6, list.adapter!!.itemCount)
        listOf("DentalBenefitActivity", "ObtaTecActivity", "JalsaVexActivity", Intent.ACTION_VIEW, "DrugPaymentRefundActivity")
            .forEachIndexed { position, opened ->
                list.scrollToPosition(position)
                TestApp.idle()
                list.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
                val intent = started()!!
                // Items that open an activity are compared by simple class name; an item that
                // opens a page is compared by its VIEW action.
                assertEquals(opened, intent.component?.className?.substringAfterLast('.') ?: intent.action)
            }

        TestApp.click(main, R.id.benefitsTitle)
        listOf(R.id.dentalBenefit to "DentalBenefitActivity", R.id.obtaTec to "ObtaTecActivity",
            R.id.syneZo to "DrugPaymentRefundActivity", R.id.jalsaVex to "JalsaVexActivity").forEach { (item, screen) ->
            TestApp.click(main, item)
            assertEquals(screen, started()?.component?.className?.substringAfterLast('.'))
        }
        // The discount portal and all-benefits items open pages, which are seen as VIEW intents.
        listOf(R.id.discountPortal, R.id.allBenefits).forEach { item ->
            TestApp.click(main, item)
            assertEquals(Intent.ACTION_VIEW, started()?.action)
        }
    }

    @Test
    fun benefitsOfAFamilyWithAnAdultChildKeepTheEyeCareButNotTheDentalPackage() {
        // The birth date is set before login so the loaded data carry it. The list then has five
        // items, the eye care item shows and the dental package one does not.
        TestApp.server.family().children[0].birthDate = 0L
        main = TestApp.loggedIn()
        TestApp.idle()
        assertEquals(5, main.findViewById<RecyclerView>(R.id.insureeList).adapter!!.itemCount)
        TestApp.click(main, R.id.benefitsTitle)
        assertTrue(view(R.id.jalsaVex).isShown)
        assertFalse(view(R.id.obtaTec).isShown)
    }

    @Test
    fun diabetesInfoShowsItsTextAndMoreOpensThePage() {
        main = TestApp.loggedIn()
        TestApp.click(main, R.id.benefitsTitle)
        TestApp.click(main, R.id.diabetesHelp)
        assertEquals(R.id.diabetesFragment, TestApp.destination(main))
        // The diabetes text must hold exactly one shown, non-blank text.
        assertTrue(TestApp.visibleTexts(view(R.id.diabetesText)).single().isNotBlank())
        TestApp.click(main, R.id.moreButton)
        assertEquals(Intent.ACTION_VIEW, started()?.action)
    }

    @Test
    fun ratingPromptOnceArmedOffersFeedbackByEmailOncePerVersion() {
        val rating = showRatingPrompt()
        TestApp.clickText(main, main.getString(R.string.rating_dialog_feedback))
        val email = started()!!
        // The feedback intent must be a mailto link that carries the parent's icp.
        assertTrue(email.dataString!!.startsWith("mailto:") && email.dataString!!.contains(TestApp.server.family().parent.icp))

        // The prompt is armed again and the dashboard reopened, yet no dialog shows a second time.
        rating.onStop()
        TestApp.click(main, R.id.benefitsTitle)
        tab(R.id.dashboardFragment)
        assertFalse(ShadowDialog.getLatestDialog()?.isShowing == true)
    }

    @Test
    fun ratingPromptRecreatedOnATurnStillKnowsTheInsuree() {
        showRatingPrompt()
        // Recreation rebuilds the activity, and the prompt is found again by its fragment tag. Its
        // feedback button must still carry the parent's icp, so the selected insuree survives the
        // turn.
        main = TestApp.recreate(main)
        // The new activity's dashboard schedules its image toggle again; waiting here keeps it
        // from running in the next test.
        TestApp.waitForImageToggle()
        val prompt = (main as FragmentActivity).supportFragmentManager.findFragmentByTag("RatingDialogFragment") as DialogFragment
        prompt.dialog!!.findViewById<View>(R.id.feedbackButton).performClick()
        assertTrue(started()!!.dataString!!.contains(TestApp.server.family().parent.icp))
    }

    @Test
    fun symptomCheckerOpensTheFormWithATokenFromTheDashboardAndTheLandingOrShowsTheError() {
        main = TestApp.loggedIn()
        TestApp.click(main, R.id.diagnoseMe)
        // The checker activity is actually started, so the form URL with a token that it opens can
        // be read from its own queue.
        val checker = TestApp.start(started()!!)
        assertTrue(TestApp.startedIntent(checker).dataString!!.contains("/form/sk/?token="))

        // Without login: the landing's footer on a later start.
        val landing = TestApp.startLanding()
        // A new landing start after login stops on the landing fragment, whose symptom checker
        // button opens the same kind of token form URL.
        TestApp.waitUntil { TestApp.destination(landing) == R.id.landingFragment }
        TestApp.click(landing, R.id.symptomCheckerButton)
        val offline = TestApp.start(TestApp.startedIntent(landing))
        assertTrue(TestApp.startedIntent(offline).dataString!!.contains("/form/sk/?token="))
        // With the server set to maintenance, a reload must switch the ViewSwitcher to its second
        // child.
        TestApp.server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        TestApp.click(offline, R.id.reloadButton)
        TestApp.waitUntil { offline.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild == 1 }
        assertEquals(1, offline.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild)
    }

    /**
     * Logged in, the parent's avatar selected (the prompt names the selected insuree), the prompt armed, then
     * shown on the way back to the dashboard; returns the rating lifecycle that arms it.
     */
    private fun showRatingPrompt(): ViewLifecycle {
        main = TestApp.loggedIn()
        // Selecting the first avatar, the parent's, makes the prompt name the parent.
        main.findViewById<LinearLayout>(R.id.avatar_list).getChildAt(0).findViewById<View>(R.id.avatarSelection).performClick()
        // The ViewLifecycle from Koin is the one whose onStop arms the prompt; the trip to
        // benefits and back to the dashboard then shows it.
        val rating = GlobalContext.get().get<ViewLifecycle>()
        rating.onStop()
        TestApp.click(main, R.id.benefitsTitle)
        tab(R.id.dashboardFragment)
        return rating
    }

    private fun view(id: Int) = main.findViewById<View>(id)

    private fun tab(id: Int) {
        // Setting selectedItemId switches tabs as a tap would; the idle lets the navigation run.
        main.findViewById<BottomNavigationView>(R.id.bottomNavigation).selectedItemId = id
        TestApp.idle()
    }

    /**
     * Returns and removes the next intent started by main or, failing that, by the Application, or
     * null if neither started one; each call consumes one intent.
     */
    private fun started(): Intent? =
        shadowOf(main).nextStartedActivity ?: shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
}
