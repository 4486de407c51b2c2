/*
 * Drives the logged-in app's cards, profile, about, privacy policy, browser and certificate
 * screens under Robolectric. Each test begins with TestApp.setUp, whose StubServer is kept in
 * server so a test can read the family data it serves and switch it into maintenance. Most tests
 * go through open: it waits for a main-screen view to show, clicks it, then starts the activity
 * from the intent that click recorded, because Robolectric records started intents instead of
 * launching them. Assertions read rendered strings through texts, and waitUntil polls because
 * loading runs asynchronously.
 */
package com.selnovo.dovera.mp

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.certificate.ui.CertificateEmptyAdapter
import app.certificate.ui.CertificateErrorAdapter
import app.certificate.ui.CertificateListAdapter
import app.ui2.ImageDialogFragment
import app.contract.ViewLifecycle
import com.selnovo.dovera.mp.TestApp.click
import com.selnovo.dovera.mp.TestApp.idle
import com.selnovo.dovera.mp.TestApp.startedIntent
import com.selnovo.dovera.mp.TestApp.texts
import com.selnovo.dovera.mp.TestApp.waitUntil
import com.selnovo.dovera.mp.certificate.system.CertificateActivity
import com.selnovo.dovera.mp.core.system.PrivacyPolicyActivity
import com.selnovo.dovera.mp.feature.landing.system.InsureeCardsActivity
import com.selnovo.dovera.mp.ui.about.AboutActivity
import com.selnovo.dovera.mp.ui.component.DoveraBrowserActivity
import com.selnovo.dovera.mp.ui.payment.mobilePayments.PaymentResultFragment
import di.ServiceLocator
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import stub.server.StubServer

/** The cards, about, privacy policy, in-app browser and certificate screens, after the login. */
@RunWith(RobolectricTestRunner::class)
class CardsAndCertificatesTest {

    /**
     * Set afresh in setUp for each test. Tests read family() from it to build the expected names
     * and numbers, and call setMaintenance to force server errors.
     */
    private lateinit var server: StubServer

    @Before
    fun setUp() {
        // Must run before any test body touches server, since each test reads the family data from
        // the instance returned here.
        server = TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    /** The screen that [view] (a tile or button of the logged-in app's main screen) starts. */
    private fun open(view: Int, main: Activity = TestApp.loggedIn()): Activity {
        // The tile may not be laid out yet right after login. The null-safe check keeps polling
        // while the view is absent, so the click cannot miss.
        waitUntil { main.findViewById<View>(view)?.isShown == true }
        click(main, view)
        // The recorded intent is started here by hand. idle lets the new screen's first loads
        // settle before the caller asserts.
        return TestApp.start(startedIntent(main)).also { idle() }
    }

    /**
     * Logs in and switches the bottom navigation to the profile. It returns the main activity only
     * once navigation has reached profileFragment, so open can then click the profile's buttons.
     */
    private fun profile() = TestApp.loggedIn().also {
        click(it, R.id.profile_navigation)
        waitUntil { TestApp.destination(it) == R.id.profileFragment }
    }

    @Test
    fun insuranceCardsShowTheSelectedInsureeAndTheAvatarsSwitchIt() {
        val cards = open(R.id.insureeCard)
        assertTrue(cards is InsureeCardsActivity)
        // The parent is the insuree selected by default, so the parent's full name, ehicId and
        // birthNumber must appear on the card.
        val parent = server.family().parent
        assertTrue(texts(cards).containsAll(listOf("${parent.firstName} ${parent.lastName}", parent.ehicId, parent.birthNumber)))
        // Verified when the user data loaded (not the epoch).
        assertTrue(texts(cards).any { it.startsWith(cards.getString(R.string.general_verified) + ": ") && it.contains(java.time.Year.now().toString()) })
        // The parent has a European card, so the disabled-card button stays hidden.
        assertFalse(cards.findViewById<View>(R.id.european_card_disabled_button).isShown)

        // The child has no European card.
        cards.findViewById<ViewGroup>(R.id.avatarContainer).getChildAt(1).findViewById<View>(R.id.avatarSelection).performClick()
        // idle lets the avatar click reach the screen before its texts are read again.
        idle()
        // Child 0 of the server's family is expected behind avatar 1, after the parent's avatar at
        // 0.
        val child = server.family().children[0]
        assertTrue(texts(cards).containsAll(listOf("${child.firstName} ${child.lastName}", child.birthNumber)))
        assertTrue(cards.findViewById<View>(R.id.european_card_disabled_button).isShown)
    }

    @Test
    fun cardsShowTheOneLetterInitialOfAChildWithAOneLetterFirstName() {
        // Set before open, so the cards load a first name exactly one character long, and the
        // avatar must show that character.
        server.family().children[0].firstName = "A"
        val cards = open(R.id.insureeCard)
        // The child's avatar, second after the parent's.
        val avatar = cards.findViewById<ViewGroup>(R.id.avatarContainer).getChildAt(1)
        assertEquals("A", avatar?.findViewById<TextView>(R.id.avatarName)?.text?.toString())
    }

    @Test
    @Config(qualifiers = "land")
    fun landscapeCardsShowTheChildsArtworkWhenItsAvatarIsPickedInTheSideColumn() {
        // With the landscape qualifier, the avatars are picked from card_children_container
        // instead of avatarContainer.
        val cards = open(R.id.insureeCard)
        cards.findViewById<ViewGroup>(R.id.card_children_container).getChildAt(1).findViewById<View>(R.id.avatarSelection).performClick()
        idle()
        val art = cards.findViewById<ImageView>(R.id.ic_insurance_card).drawable
        // createdFromResId gives the resource the shadowed drawable was loaded from, so the check
        // is on which artwork is shown, not on its pixels.
        assertEquals(R.drawable.bg_card_insurance_child_landscape, shadowOf(art).createdFromResId)
    }

    @Test
    fun offlineCardOpensFromTheLandingFooterWithTheStoredInsurees() {
        // activate and then createPin leave a stored account with a PIN, so the landing screen
        // offers the offline card without a login.
        TestApp.createPin(TestApp.activate())
        val landing = TestApp.startLanding()
        waitUntil { landing.findViewById<View>(R.id.offlineCard)?.isShown == true }
        click(landing, R.id.offlineCard)
        val offline = TestApp.start(startedIntent(landing))
        idle()
        val parent = server.family().parent
        // The offline card shows the parent's icp, not the ehicId that the online card test
        // checks.
        assertTrue(texts(offline).containsAll(listOf("${parent.firstName} ${parent.lastName}", parent.icp)))
    }

    @Test
    fun aboutFromTheProfileShowsTheVersionAndItsLicencesButtonTheLicences() {
        // The about button sits on the profile, so open is given the profile's main activity as
        // its origin.
        val about = open(R.id.aboutButton, profile())
        assertTrue(about is AboutActivity)
        // The expected text is built from the same format resource, so only the inserted version
        // must match.
        assertTrue(texts(about).contains(about.getString(R.string.about_version, "7.4.2")))
        click(about, R.id.about_licenses)
        val licences = TestApp.start(startedIntent(about))
        idle()
        assertTrue(texts(licences).any { it.contains("Koin - Apache License 2.0") })
    }

    @Test
    fun privacyPolicyFromTheProfileShowsItsText() {
        val policy = open(R.id.privacyPolicyButton, profile())
        assertTrue(policy is PrivacyPolicyActivity)
        // Html.fromHtml drops the resource's markup. Both sides are trimmed, because the rendered
        // text can keep whitespace from the markup at its ends.
        val text = android.text.Html.fromHtml(policy.getString(R.string.privacy_policy_text)).toString().trim()
        assertTrue(texts(policy).any { it.trim() == text })
    }

    @Test
    fun browserLoadsThePageGoesBackInItsHistoryAndClosesOnAnError() {
        val page = "http://127.0.0.1:8089/help"
        val main = TestApp.loggedIn()
        // The browser is started directly with the page in the URL extra, not from a tile. The
        // cast gives access to supportFragmentManager further on.
        val browser = TestApp.start(Intent(main, DoveraBrowserActivity::class.java).putExtra("URL", page)) as AppCompatActivity
        idle()
        val web = browser.findViewById<WebView>(R.id.webview)
        // The shadow exposes the WebViewClient that the activity installed, so its callbacks can
        // be called by hand, as if the WebView fired them.
        val client = shadowOf(web).webViewClient
        assertEquals(page, shadowOf(web).lastLoadedUrl)

        // An ordinary link is loaded into the same WebView, as lastLoadedUrl shows.
        client.shouldOverrideUrlLoading(web, "$page/next")
        assertEquals("$page/next", shadowOf(web).lastLoadedUrl)
        // Robolectric's WebView keeps no history of its own: the two pages are entered as loaded.
        shadowOf(web).pushEntryToHistory(page)
        shadowOf(web).pushEntryToHistory("$page/next")
        // With two history entries, back goes to the previous page and the activity keeps running.
        browser.onBackPressed()
        assertEquals(page, web.url)
        assertFalse(browser.isFinishing)

        // SslErrorHandler has no public constructor, so ReflectionHelpers creates one for the
        // callback.
        client.onReceivedSslError(web, ReflectionHelpers.callConstructor(SslErrorHandler::class.java), null)
        idle()
        // single() fails unless exactly one DialogFragment is shown. Its dialog is an AppCompat
        // AlertDialog, and the positive button closes the browser.
        val dialog = browser.supportFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as androidx.appcompat.app.AlertDialog
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        idle()
        assertTrue(browser.isFinishing)

        // An app-scheme link shows the payment result (in place of the page).
        client.shouldOverrideUrlLoading(web, "dovera://payment/result/success")
        idle()
        // The result fragment is looked up by its tag and then checked by type.
        assertTrue(browser.supportFragmentManager.findFragmentByTag("PaymentResultFragment") is PaymentResultFragment)
    }

    private fun list(activity: Activity, id: Int) = activity.findViewById<RecyclerView>(id)

    /**
     * Polls until the list is shown with an adapter that is not the error adapter. The list or the
     * empty state satisfies it, but a lasting server error keeps it waiting.
     */
    private fun waitForList(activity: Activity) =
        waitUntil { list(activity, R.id.recyclerView).let { it.isShown && it.adapter != null && it.adapter !is CertificateErrorAdapter } }

    @Test
    fun certificatesListTheValidFirstAndTheInvalidInTheirSection() {
        val certificates = open(R.id.covidCertificate) as AppCompatActivity
        assertTrue(certificates is CertificateActivity)
        waitForList(certificates)
        assertTrue(list(certificates, R.id.recyclerView).adapter is CertificateListAdapter)
        // Only the valid certificate is counted in the main list. The invalid one stays hidden
        // under oldTitle until that header is clicked.
        assertEquals(1, list(certificates, R.id.recyclerView).adapter!!.itemCount)
        assertTrue(texts(certificates).contains("Potvrdenie o očkovaní"))
        assertFalse(texts(certificates).contains("Potvrdenie o teste"))

        // Clicking the section header reveals the invalid certificates, so the test certificate's
        // title appears.
        click(certificates, R.id.oldTitle)
        assertTrue(texts(certificates).contains("Potvrdenie o teste"))
    }

    @Test
    fun certificateQrEnlargesAndArmsTheRatingAndThePdfOpensFromTheCache() {
        val certificates = open(R.id.covidCertificate) as AppCompatActivity
        waitForList(certificates)
        // The first laid-out row is the single valid certificate.
        val item = list(certificates, R.id.recyclerView).getChildAt(0)

        item.findViewById<View>(R.id.qrImage).performClick()
        idle()
        // Tapping the QR code opens the enlarged image as a dialog fragment.
        assertTrue(certificates.supportFragmentManager.fragments.any { it is DialogFragment && it.isAdded })
        // The ViewLifecycle from ServiceLocator must be active while the enlarged code shows.
        assertTrue(ServiceLocator.get(ViewLifecycle::class.java).isActive)

        item.findViewById<View>(R.id.pdfDownloadButton).performClick()
        // The PDF is offered through a chooser, which wraps the viewing intent in EXTRA_INTENT.
        val chooser = startedIntent(certificates)
        val view = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("application/pdf", view.type)
        // The PDF is shared as a content URI under the app's provider authority.
        assertEquals("com.selnovo.dovera.mp.provider", view.data!!.authority)
        // The file is searched in every external cache dir, with null entries dropped, and in
        // filesDir. single fails if no file or several files start with the prefix.
        val pdf = (certificates.externalCacheDirs.filterNotNull() + certificates.filesDir)
            .flatMap { it.listFiles().orEmpty().toList() }.single { it.name.startsWith("Potvrdenie_") }
        assertTrue(pdf.name.endsWith("Jan_Novak_1985.pdf"))
        // The first four bytes of a PDF file are its %PDF header.
        assertEquals("%PDF", String(pdf.readBytes().copyOf(4)))

        // Turned with the code enlarged: the screen is recreated, and the enlarged code (not kept) closes.
        val turned = TestApp.recreate(certificates) as AppCompatActivity
        assertFalse(turned.supportFragmentManager.fragments.any { it is ImageDialogFragment })
    }

    @Test
    fun certificatesOfAnotherFamilyMemberAreRequestedWhenItsAvatarIsPicked() {
        val certificates = open(R.id.covidCertificate)
        waitForList(certificates)
        // Avatar 1 is the first child's.
        certificates.findViewById<ViewGroup>(R.id.avatarContainer).getChildAt(1).findViewById<View>(R.id.avatarSelection).performClick()
        // The child has no certificates: its empty state requests them, and the answer has none.
        waitUntil { list(certificates, R.id.recyclerView).adapter is CertificateEmptyAdapter }
        assertTrue(list(certificates, R.id.recyclerView).adapter is CertificateEmptyAdapter)
        val child = server.family().children[0]
        // The texts are trimmed before matching, so spaces around the rendered name do not matter.
        assertTrue(texts(certificates).map { it.trim() }.contains("${child.firstName} ${child.lastName}"))
    }

    @Test
    fun certificateServerErrorShowsTheRetryRowWhichLoadsTheList() {
        val main = TestApp.loggedIn()
        // Maintenance is switched on after login and before the screen opens, so the login
        // succeeds and only the certificate request fails.
        server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        val certificates = open(R.id.covidCertificate, main)
        waitUntil { list(certificates, R.id.recyclerView).adapter is CertificateErrorAdapter }
        assertTrue(list(certificates, R.id.recyclerView).adapter is CertificateErrorAdapter)

        // The server is back online before the retry, so the reload succeeds and the list adapter
        // replaces the error one.
        server.setMaintenance(StubServer.Maintenance.ONLINE)
        click(certificates, R.id.retryButton)
        waitForList(certificates)
        assertTrue(list(certificates, R.id.recyclerView).adapter is CertificateListAdapter)
    }
}
