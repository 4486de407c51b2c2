/*
 * Drives the health-care history screen end to end under Robolectric. Each test logs in through
 * TestApp, selects an insuree's avatar on the dashboard, taps the health-care tile and builds
 * HealthCareActivity from the intent the dashboard started. The shared StubServer supplies the
 * family's data and can be switched into maintenance to make loads fail. HealthCareManager, taken
 * from the RoboGuice injector, exposes the items the list has loaded so far, which is how the
 * tests tell when a window has arrived. openList must run before any list or detail assertion, and
 * the dashboard activity it creates is reused by later calls in the same test.
 */
package com.selnovo.dovera.mp

import android.app.Activity
import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.loader.app.LoaderManager
import androidx.viewpager.widget.ViewPager
import app.util.DateUtil
import com.selnovo.dovera.mp.TestApp.clickRow
import com.selnovo.dovera.mp.TestApp.server
import com.selnovo.dovera.mp.TestApp.texts
import com.selnovo.dovera.mp.TestApp.waitUntil
import com.selnovo.dovera.mp.core.domain.HealthCareManager
import com.selnovo.dovera.mp.core.system.AvatarImageView
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.feature.synezo.system.DrugPaymentRefundActivity
import com.selnovo.dovera.mp.ui.HealthCareActivity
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
import org.robolectric.android.controller.ActivityController
import roboguice.RoboGuice
import stub.server.StubServer
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

/** Health-care history from the dashboard tile: list by windows, filter, detail pager, reclaim. */
@RunWith(RobolectricTestRunner::class)
class HealthCareTest {

    /**
     * The logged-in dashboard, created by the first openList call and then reused, so a second
     * openList in the same test does not log in again.
     */
    private lateinit var main: Activity

    @Before
    fun setUp() {
        // The tests below edit server.family() in place, so each one starts from the data
        // TestApp.setUp provides.
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    @Test
    fun listShowsMonthsCounterAndRefundRowAndLoadsOlderWindowsUntilFourEmptyOnes() {
        val list = openList(PARENT).get()
        // The newest procedure date among the loaded items; formatted and upper-cased with
        // Locale.US, as the section headers are, its month label must head the list.
        val newest = manager().getHealthCareChild(PARENT).maxOf { it.baseItem.procedureDate }
        assertTrue(texts(list).containsAll(listOf("Za posledný polrok", "57.40\u00A0€", "Ibalgin 400",
            DateUtil.monthYearLabel(newest, list).uppercase(Locale.US))))
        // The parent has no refund; scrolling to the end fetches the older 183-day windows: an empty one, the
        // lab test's, then four empty ones in a row end the loading.
        assertFalse(list.findViewById<View>(R.id.nextRefundContainer).isShown)
        // Each scroll to the last row asks for the next older window. The wait until the
        // loader_health_care loader is gone keeps the next scroll from overlapping a running load.
        val listView = list.findViewById<ListView>(R.id.pinnedListView)
        repeat(3) {
            listView.setSelection(listView.adapter.count - 1)
            waitUntil { LoaderManager.getInstance(list).getLoader<Any>(R.id.loader_health_care) == null }
        }
        assertEquals(5, manager().getHealthCareChild(PARENT).size)
        // nextTimeWindow2.thru is the end, in milliseconds, of the next window to fetch, so the
        // distance from now divided by 183 days counts the windows walked back. For example, thru
        // exactly 7 × 183 days ago gives (7 × 183 × 86,400,000) / (183 × 86,400,000) = 7.0. DAY is
        // a Double, so the division is not truncated.
        assertEquals(7.0, (System.currentTimeMillis() - manager().nextTimeWindow2.thru) / (183 * DAY), 0.01)

        // The child's drugs this quarter make a next refund; its row opens the drug payment refund.
        val child = openList(CHILD).get()
        // The safe call lets the wait keep polling while the container is not yet in the layout.
        waitUntil { child.findViewById<View>(R.id.nextRefundContainer)?.isShown == true }
        child.findViewById<View>(R.id.nextRefundContainer).performClick()
        // The refund screen is not run; its intent is read from the Robolectric shadow.
        assertEquals(DrugPaymentRefundActivity::class.java.name, shadowOf(child).nextStartedActivity.component!!.className)
    }

    @Test
    fun noContentEndsTheListWithNoDataAndOtherErrorsOfferRefresh() {
        // Insured only from tomorrow: no content for the first window.
        server.family().children[0].validFrom = System.currentTimeMillis() + DAY.toLong()
        val child = openList(CHILD).get()
        assertTrue(texts(child).toString(), texts(child).contains(child.getString(R.string.health_no_data)))

        // With the server in maintenance, the parent's list ends on the refresh button, which
        // openList's wait accepts through ends.
        server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        val parent = openList(PARENT).get()
        assertTrue(parent.findViewById<View>(R.id.refreshButton).isShown)
        server.setMaintenance(StubServer.Maintenance.ONLINE)
        TestApp.click(parent, R.id.refreshButton)
        waitUntil { texts(parent).contains("57.40\u00A0€") }
        assertTrue(texts(parent).contains("Ibalgin 400"))
    }

    @Test
    fun itemsOfTheSameMonthInDifferentYearsGetASectionEach() {
        // The check-up yesterday, the drug on the same day a year before.
        val yesterday = LocalDate.now().minusDays(1)
        // Destructuring takes the first two entries of the parent's health-care list. The list is
        // then replaced by exactly these two, so no other item can add a month.
        val (checkUp, drug) = server.family().parent.healthCare
        checkUp["daysAgo"] = 1
        // Days from yesterday a year earlier up to today, which puts the drug on the same day and
        // month as the check-up one year before. For example, this is 366 when the year-long span
        // holds no leap day.
        drug["daysAgo"] = ChronoUnit.DAYS.between(yesterday.minusYears(1), LocalDate.now())
        server.family().parent.healthCare = listOf(checkUp, drug)
        val list = openList(PARENT).get()
        val listView = list.findViewById<ListView>(R.id.pinnedListView)
        // The year-old drug lies in an older window, so one scroll to the end is needed before
        // both items are loaded.
        listView.setSelection(listView.adapter.count - 1)
        waitUntil { manager().getHealthCareChild(PARENT).size == 2 }
        val months = manager().getHealthCareChild(PARENT).map { DateUtil.monthYearLabel(it.baseItem.procedureDate, list).uppercase(Locale.US) }
        // Each row scrolled to the top in turn: both months head a section.
        val shown = (0 until listView.adapter.count).flatMap { listView.setSelection(it); TestApp.idle(); texts(list) }
        // The distinct check keeps the test from passing if both items formatted to the same
        // label.
        assertTrue(shown.toString(), months.distinct().size == 2 && shown.containsAll(months))
    }

    @Test
    fun filterKeepsTheChosenCategoriesAndTheListShowsOnlyThem() {
        // The controller is kept so the list can be paused and resumed after the filter screen, as
        // when the user returns to it.
        val controller = openList(PARENT)
        val list = controller.get()
        shadowOf(list).clickMenuItem(R.id.health_care_filter)
        val filter = TestApp.start(shadowOf(list).nextStartedActivity)
        // The category list is checked by count only: visible texts plus one must equal 25.
        assertEquals(25, TestApp.visibleTexts(filter.findViewById(R.id.healthFilterItems)).size + 1)
        // None, then the general practitioner for adults only.
        TestApp.click(filter, R.id.healthFilterAll)
        clickRow(filter, filter.getString(R.string.health_filter_101_doctor_adults))
        // The list picks up the saved filter when it resumes.
        controller.pause().resume()
        waitUntil { texts(list).contains("18.50\u00A0€") }
        assertFalse(texts(list).contains("Ibalgin 400"))

        // All categories again: the whole list.
        shadowOf(list).clickMenuItem(R.id.health_care_filter)
        // healthFilterAll, clicked on a fresh filter screen, selects every category again.
        TestApp.click(TestApp.start(shadowOf(list).nextStartedActivity), R.id.healthFilterAll)
        controller.pause().resume()
        waitUntil { texts(list).contains("Ibalgin 400") }
        assertTrue(texts(list).contains("Ibalgin 400"))
    }

    @Test
    fun detailPagesTheItemsByCareTypeWithTheDrugLink() {
        // The detail is opened from the drug's row, so the pager starts on the drug page.
        val detail = openDetail()
        val pager = detail.findViewById<ViewPager>(R.id.act_health_care_detail_pager)
        assertEquals(4, pager.adapter!!.count)
        assertTrue(TestApp.visibleTexts(page(detail)).containsAll(listOf("Ibalgin 400 tbl flm 30x400 mg", "Lekáreň Pod Hradom")))
        page(detail).findViewById<View>(R.id.drugDetailValue).performClick()
        // The drug link's intent data must end with the drug's query parameter.
        assertTrue(shadowOf(detail).nextStartedActivity.dataString!!.endsWith("lie_id=12345"))
        assertTrue(page(detail).findViewById<View>(R.id.claimButton).isShown)
        // Setting the page and then idling lets the pager create the fragment that page() looks up
        // by tag.
        pager.currentItem = 1
        TestApp.idle()
        assertTrue(TestApp.visibleTexts(page(detail)).toString(), TestApp.visibleTexts(page(detail)).containsAll(listOf("MUDr. Jana Horváthová", "Všeobecné lekárske vyšetrenie")))
    }

    @Test
    fun reclaimSendsTheReasonAndTheDetailShowsTheBanner() {
        val detail = openDetail()
        page(detail).findViewById<View>(R.id.claimButton).performClick()
        // The request intent is kept so the reclaim result can be delivered back to the detail at
        // the end.
        val request = shadowOf(detail).nextStartedActivity
        val reclaim = TestApp.start(request)
        val button = reclaim.findViewById<TextView>(R.id.claimButton)
        val reason = reclaim.findViewById<MojaDoveraEditText>(R.id.claimValue).editText
        // No reason, nothing to send.
        reason.setText("x")
        reason.setText("")
        assertFalse(button.isEnabled)
        reason.setText("Liek som nedostal")
        button.performClick()
        // The button turning disabled marks the send as finished.
        waitUntil { !button.isEnabled }
        // The server records reclaims keyed by the item's id, with the typed reason as value.
        assertEquals(mapOf<Any, String>("HC-1001-2" to "Liek som nedostal"), server.reclaims())
        assertEquals(Activity.RESULT_OK, shadowOf(reclaim).resultCode)
        assertTrue(texts(reclaim).contains(reclaim.getString(R.string.health_reclaim_received)))

        // Delivers RESULT_OK to the detail as if the reclaim screen had finished; the detail then
        // hides the claim button and shows the unavailable text.
        shadowOf(detail).receiveResult(request, Activity.RESULT_OK, null)
        assertFalse(page(detail).findViewById<View>(R.id.claimButton).isShown)
        assertTrue(TestApp.visibleTexts(page(detail)).contains(detail.getString(R.string.health_claim_text_unavailable)))
    }

    /** The first start up to the dashboard (once), the insuree's avatar, the health-care tile. */
    private fun openList(subjectId: String): ActivityController<HealthCareActivity> {
        // Logs in only on the first call of a test; later calls reuse the dashboard.
        if (!::main.isInitialized) main = TestApp.loggedIn()
        // The avatar appears only once the family is loaded, so it is polled for.
        waitUntil { avatar(subjectId) != null }
        avatar(subjectId)!!.findViewById<View>(R.id.avatarSelection).performClick()
        TestApp.click(main, R.id.healthCard)
        val intent = TestApp.startedIntent(main)
        // As on a device, the list is laid out before the first window arrives (the server answers once free).
        val controller = synchronized(server) { Robolectric.buildActivity(HealthCareActivity::class.java, intent).setup().also { TestApp.idle(100) } }
        // Returns once items have arrived or the list shows one of the end texts.
        waitUntil { manager().getHealthCareChild(subjectId).isNotEmpty() || texts(controller.get()).any { it in ends } }
        return controller
    }

    /** The parent's list, then a tap on the drug's row. */
    private fun openDetail(): Activity {
        val list = openList(PARENT).get()
        clickRow(list, "Ibalgin 400")
        return TestApp.start(shadowOf(list).nextStartedActivity)
    }

    /**
     * Searches the dashboard's views for a shown avatar of that subject; null until the dashboard
     * has drawn it.
     */
    private fun avatar(subjectId: String) =
        TestApp.find(main.window.decorView) { it is AvatarImageView && it.subjectId == subjectId && it.isShown }

    /**
     * Read on each access, so main must already be set.
     */
    private val ends get() = listOf(main.getString(R.string.health_no_data), main.getString(R.string.health_refresh))

    /** The shown page of the detail pager. */
    private fun page(detail: Activity): View {
        val pager = detail.findViewById<ViewPager>(R.id.act_health_care_detail_pager)
        // The tag follows FragmentPagerAdapter's scheme of pager id and position. The !! and
        // requireView throw if the page has no fragment or view yet.
        return (detail as FragmentActivity).supportFragmentManager.findFragmentByTag("android:switcher:${pager.id}:${pager.currentItem}")!!.requireView()
    }

    /** Clicks the row that holds the shown [text]. */
    private fun manager() = RoboGuice.getInjector(RuntimeEnvironment.getApplication()).getInstance(HealthCareManager::class.java)

    private companion object {
        // Subject ids compared with AvatarImageView.subjectId.
        const val PARENT = "10001"
        const val CHILD = "10002"
        // Milliseconds in a day, kept as a Double so the window arithmetic above stays fractional.
        const val DAY = 86_400_000.0
    }
}
