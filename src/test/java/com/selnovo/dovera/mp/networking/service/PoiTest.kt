package com.selnovo.dovera.mp.networking.service

import android.app.job.JobScheduler
import android.content.Context
import android.content.Intent
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.HeaderViewListAdapter
import android.widget.ListView
import android.widget.TextView
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.core.app.JobIntentService
import app.mapstate.MapStateManager
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import com.selnovo.dovera.mp.model.Poi
import com.selnovo.dovera.mp.provider.PoiProvider
import com.selnovo.dovera.mp.smartwatch.SmartwatchExtensionService
import com.sonyericsson.extras.liveware.extension.util.ExtensionService
import com.sonyericsson.extras.liveware.extension.util.control.ControlExtension
import com.sonyericsson.extras.liveware.extension.util.registration.DeviceInfoHelper
import com.selnovo.dovera.mp.ui.poi.PoiDetailUnsecuredActivity
import com.selnovo.dovera.mp.ui.poi.PoiSearchActivity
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import roboguice.RoboGuice
import java.util.Calendar

/** The points of interest: the update the splash starts, the provider it fills, search and detail. */
@RunWith(RobolectricTestRunner::class)
class PoiTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    /** The app's start: the splash's broadcast enqueues PoiUpdateService, whose work then runs as the job would. */
    private fun synced() {
        resetWorkEnqueuers()
        TestApp.startLanding()
        val scheduler = app.getSystemService(JobScheduler::class.java)
        TestApp.waitUntil { scheduler.allPendingJobs.isNotEmpty() }
        assertEquals(PoiUpdateService::class.java.name, scheduler.allPendingJobs.single().service.className)
        Robolectric.buildService(PoiUpdateService::class.java).create().get().onHandleWork(Intent())
    }

    /** JobIntentService keeps each service's enqueuer (and its JobScheduler) per process; each test starts the app anew. */
    private fun resetWorkEnqueuers() =
        (JobIntentService::class.java.getDeclaredField("sClassWorkEnqueuer").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    private fun names(selection: String? = null, args: Array<String>? = null) =
        app.contentResolver.query(PoiProvider.POIS_URI, arrayOf("name"), selection, args, "name")!!.use { c ->
            generateSequence { if (c.moveToNext()) c.getString(0) else null }.toList()
        }

    @Test
    fun theStartPagesThePoisOfTheServerIntoTheProviderOnce() {
        synced()
        assertEquals(8, names().size)
        assertEquals(listOf("Lekáreň Centrum", "Lekáreň Nonstop", "Lekáreň Pod Hodinami", "Lekáreň Zvolen"), names("id_type = ?", arrayOf("3")))
        val timestamp = app.contentResolver.query(PoiProvider.POI_UPDATED_URI, arrayOf("timestamp"), null, null, null)!!
            .use { it.moveToFirst(); it.getLong(0) }
        assertEquals(1700000000000L, timestamp)
        // A later update asks from that timestamp: nothing new, nothing twice.
        Robolectric.buildService(PoiUpdateService::class.java).create().get().onHandleWork(Intent())
        assertEquals(8, names().size)
    }

    private fun listed(activity: PoiSearchActivity): List<String> {
        val adapter = (activity.findViewById<ListView>(android.R.id.list).adapter as HeaderViewListAdapter).wrappedAdapter
        return (0 until adapter.count).map { (adapter.getItem(it) as Poi).name }.sorted()
    }

    @Test
    fun searchFindsByTextAndTypeAndOpensTheDetail() {
        synced()
        val search = Robolectric.buildActivity(PoiSearchActivity::class.java).setup().get()
        TestApp.idle()
        val evening = Calendar.getInstance().get(Calendar.HOUR_OF_DAY) >= 17
        // From 17:00 the first two open pharmacies (by name without a location) head the list instead of in it.
        val header = search.findViewById<ViewGroup>(R.id.poi_just_opened_wrapper)
        assertEquals(evening, TestApp.find(header) { it is TextView && it.text.toString() == "Lekáreň Centrum" } != null)
        assertEquals(if (evening) 6 else 8, listed(search).size)

        search.findViewById<SearchView>(R.id.searchView).setQuery("bystrica", false)
        TestApp.idle()
        assertEquals(listOf("Lekáreň Nonstop", "Lekáreň Pod Hodinami", "Odber krvi Banská Bystrica", "Pobočka Banská Bystrica", "Pohotovosť Banská Bystrica"), listed(search))
        TestApp.click(search, R.id.filter_pharmacy)
        assertEquals(listOf("Odber krvi Banská Bystrica", "Pobočka Banská Bystrica", "Pohotovosť Banská Bystrica"), listed(search))
        TestApp.click(search, R.id.filter_all)
        assertEquals(5, listed(search).size)
        TestApp.click(search, R.id.filter_all)
        assertEquals(emptyList<String>(), listed(search))
        TestApp.click(search, R.id.filter_all)

        // The branch's detail: address, each department's hours, today marked.
        val list = search.findViewById<ListView>(android.R.id.list)
        val row = (1 until list.adapter.count).first { (list.adapter.getItem(it) as Poi).name == "Pobočka Banská Bystrica" }
        list.performItemClick(null, row, 0)
        val detail = TestApp.start(TestApp.startedIntent(search))
        val texts = TestApp.texts(detail)
        assertTrue(texts.toString(), texts.containsAll(listOf("Pobočka Banská Bystrica", "Horná 12", "Klientske centrum", "Podateľňa")))
        // Each department's week (Wednesday of the first, Monday of the second), collapsed under its
        // health-care type, which unfolds it.
        for ((type, hours) in listOf("Služby poistencom" to "08:00 - 17:30", "Príjem podaní" to "09:00 - 12:00")) {
            val week = TestApp.find(detail.window.decorView) { it is TextView && it.text.toString() == hours }!!
            assertFalse(hours, week.isShown)
            TestApp.clickRow(detail, type)
            assertTrue(hours, week.isShown)
        }
        // A department without a health-care type has no header to unfold it: its week stays shown.
        assertTrue(TestApp.find(detail.window.decorView) { it is TextView && it.text.toString() == "10:00 - 11:00" }!!.isShown)
    }

    @Test
    fun anUnknownPoiToastsAndGoesBack() {
        synced()
        val detail = Robolectric.buildActivity(PoiDetailUnsecuredActivity::class.java, PoiDetailUnsecuredActivity.createIntent(999)).setup().get()
        TestApp.idle()
        assertEquals(app.getString(R.string.error_poi_not_exist), ShadowToast.getTextOfLatestToast())
        assertTrue(detail.isFinishing)
    }

    /** A device with the Play services app (the map's availability check); the map itself runs on the stand-in. */
    @Implements(GoogleApiAvailability::class)
    class PlayServicesInstalled {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = 0
    }

    private fun tap(mapView: MapView, map: GoogleMap, marker: Marker) {
        val point = map.projection.toScreenLocation(marker.position)
        mapView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, point.x.toFloat(), point.y.toFloat(), 0))
        TestApp.idle()
    }

    @Test
    @Config(shadows = [PlayServicesInstalled::class], instrumentedPackages = ["com.google.android.gms.common"])
    fun theMapTileShowsClusteredPoisWhoseMarkersOpenTheDetailOrTheChooser() {
        resetWorkEnqueuers()
        val main = TestApp.loggedIn()
        Robolectric.buildService(PoiUpdateService::class.java).create().get().onHandleWork(Intent())
        TestApp.click(main, R.id.map)
        TestApp.waitUntil { TestApp.destination(main) == R.id.poiMapFragment }
        val mapView = TestApp.find(main.window.decorView) { it is MapView } as MapView
        var ready: GoogleMap? = null
        mapView.getMapAsync { ready = it }
        TestApp.waitUntil { ready?.markers?.size == 2 }
        val map = ready!!
        // At the first zoom (6) the region's POIs and the capital's fall into one marker each.
        val capital = map.markers.minByOrNull { it.position.longitude }!!
        tap(mapView, map, capital)
        assertTrue(map.cameraPosition.zoom > 12)
        val branch = map.markers.single { it.position.latitude == 48.1530 }
        tap(mapView, map, branch)
        // The info window (the map view's last child) names the POI; a tap on it opens the detail.
        val infoWindow = mapView.getChildAt(mapView.childCount - 1)
        assertEquals(listOf("Pobočka Bratislava"), TestApp.visibleTexts(infoWindow))
        infoWindow.performClick()
        val detail = TestApp.startedIntent(main)
        assertEquals(PoiDetailUnsecuredActivity::class.java.name, detail.component!!.className)

        // Two pharmacies in one building stay one marker at any zoom: it opens the chooser.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(LatLng(48.7363, 19.1462), 21f))
        tap(mapView, map, map.markers.single { it.position.latitude == 48.7363 })
        val chooser = (ShadowDialog.getLatestDialog() as AlertDialog).listView
        assertEquals(listOf("Lekáreň Nonstop", "Lekáreň Pod Hodinami"), (0 until chooser.adapter.count).map { (chooser.adapter.getView(it, null, chooser) as TextView).text.toString() })
        ShadowDialog.getLatestDialog().dismiss()

        // Leaving the map keeps its camera for the next time.
        main.onBackPressed()
        TestApp.idle()
        val position = RoboGuice.getInjector(main).getInstance(MapStateManager::class.java).lastMapPosition
        assertEquals(21f, position.zoom)
        assertEquals(48.7363, position.location.latitude, 1e-4)
    }

    /** What the control last sent to the watch: the layout's texts, in order. */
    private fun watchTexts(): List<String> {
        val shown = shadowOf(app).broadcastIntents.last { it.action == ControlExtension.CONTROL_PROCESS_LAYOUT_INTENT }
        return shown.getParcelableArrayExtra(ControlExtension.EXTRA_LAYOUT_DATA).orEmpty().mapNotNull { (it as Bundle).getString("text_from extension") }
    }

    private fun toWatch(service: SmartwatchExtensionService, action: String, vararg extras: Pair<String, Int>) {
        val intent = Intent(action).putExtra(ExtensionService.EXTRA_AHA_PACKAGE_NAME, DeviceInfoHelper.SMARTWATCH_2_HOST_APP)
        extras.forEach { intent.putExtra(it.first, it.second) }
        service.onStartCommand(intent, 0, 1)
    }

    @Test
    fun theWatchShowsTheNearestPharmacyAndSwipesThroughThePharmacies() {
        synced()
        val service = Robolectric.buildService(SmartwatchExtensionService::class.java).create().get()
        toWatch(service, ExtensionService.CONTROL_START_INTENT)
        toWatch(service, ExtensionService.CONTROL_RESUME_INTENT)
        // Without a location fix the nearest are those of the default location (the country's centre).
        assertEquals("Lekáreň Nonstop", watchTexts()[0])
        assertEquals("Pohotovosť Banská Bystrica", watchTexts()[2])
        toWatch(service, ExtensionService.CONTROL_OBJECT_CLICK_EVENT_INTENT, ExtensionService.EXTRA_LAYOUT_REFERENCE to R.id.pharmacy_layout)
        assertEquals("Lekáreň Nonstop", watchTexts()[0])
        repeat(5) { toWatch(service, ExtensionService.CONTROL_SWIPE_EVENT_INTENT, ExtensionService.EXTRA_SWIPE_DIRECTION to 2) }
        // The fourth and farthest pharmacy is the last one.
        assertEquals("Lekáreň Centrum", watchTexts()[0])
        // Back to the main screen, its menu, its info item.
        toWatch(service, ExtensionService.CONTROL_KEY_EVENT_INTENT, ExtensionService.EXTRA_KEY_ACTION to 1, ExtensionService.EXTRA_KEY_CODE to 7)
        assertEquals("Lekáreň Nonstop", watchTexts()[0])
        toWatch(service, ExtensionService.CONTROL_KEY_EVENT_INTENT, ExtensionService.EXTRA_KEY_ACTION to 1, ExtensionService.EXTRA_KEY_CODE to 8)
        assertTrue(shadowOf(app).broadcastIntents.any { it.action == ControlExtension.CONTROL_MENU_SHOW })
        toWatch(service, ExtensionService.CONTROL_MENU_ITEM_SELECTED, ExtensionService.EXTRA_MENU_ITEM_ID to R.id.menu_item_info)
        assertEquals(R.layout.smartwatch_info, shadowOf(app).broadcastIntents.last().getIntExtra(ControlExtension.EXTRA_DATA_XML_LAYOUT, 0))
    }
}
