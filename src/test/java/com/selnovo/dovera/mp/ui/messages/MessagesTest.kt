/*
 * Checks the message screens against the message list the test server keeps for the logged-in
 * parent. It covers the dashboard list, a detail that marks a message read and deletes it, the
 * error panel and its reload, an unknown id, and a tapped push notification leading into the
 * detail. The messages getter reads the server's list anew on every access. The tests poll its
 * isRead and isDeleted flags, so they see changes the app makes through the server. openDetail
 * builds MessageDetailListActivity directly with a message_id extra and lets pending work run
 * before returning it.
 */
package com.selnovo.dovera.mp.ui.messages

import android.app.Activity
import android.app.NotificationManager
import android.content.Intent
import android.view.View
import android.widget.ViewSwitcher
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.RemoteMessage
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.TestApp
import com.selnovo.dovera.mp.notifications.DoveraMessagingService
import com.selnovo.dovera.mp.notifications.NotificationClickedBroadcastReceiver
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import stub.server.StubServer

@RunWith(RobolectricTestRunner::class)
class MessagesTest {

    @Before
    fun setUp() {
        TestApp.setUp()
    }

    @After
    fun tearDown() = TestApp.tearDown()

    private val messages get() = TestApp.server.family().parent.messages

    @Test
    fun dashboardTileListsTheLiveMessagesAndARowOpensItsDetail() {
        val main = TestApp.loggedIn()
        TestApp.click(main, R.id.messages)
        val list = main.findViewById<RecyclerView>(R.id.messageList)
        TestApp.waitUntil { TestApp.visibleTexts(main.window.decorView).containsAll(messages.map { it.subject }) }
        assertEquals(R.id.messageListFragment, TestApp.destination(main))
        // The adapter has exactly as many rows as the server has messages.
        assertEquals(messages.size, list.adapter!!.itemCount)
        assertTrue(TestApp.visibleTexts(main.window.decorView).containsAll(messages.map { it.subject }))

        // Clicking the first row issues an intent, which is started here so its activity type can
        // be checked.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val detail = TestApp.start(TestApp.startedIntent(main))
        assertEquals(MessageDetailListActivity::class.java, detail.javaClass)
    }

    @Test
    fun detailMarksTheMessageReadAndDeleteRemovesIt() {
        val main = TestApp.loggedIn()
        val id = messages[0].messageId
        val detail = openDetail(main, id)
        // Opening the detail alone marks the message read on the server; nothing is clicked before
        // the wait.
        TestApp.waitUntil { messages[0].isRead }
        assertTrue(TestApp.visibleTexts(detail.window.decorView).contains(messages[0].subject))

        // Delete runs from the options menu; once the server flags the message deleted, the detail
        // finishes and shows a toast.
        shadowOf(detail).clickMenuItem(R.id.message_detail_menu_delete)
        TestApp.waitUntil { messages[0].isDeleted }
        assertTrue(detail.isFinishing)
        assertEquals(detail.getString(R.string.message_deleted), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun detailAfterAFailedLoadShowsTheErrorPanelWhoseReloadShowsTheMessage() {
        val main = TestApp.loggedIn()
        // Maintenance is switched on before the detail opens, so its load fails, and the panel's
        // switcher then shows child 1, which holds the reload button.
        TestApp.server.setMaintenance(StubServer.Maintenance.MAINTENANCE)
        TestApp.click(main, R.id.messages)
        val detail = openDetail(main, messages[0].messageId)
        val panel = detail.findViewById<View>(R.id.loadingPanel)
        TestApp.waitUntil { panel.isShown && panel.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild == 1 }
        assertEquals(1, panel.findViewById<ViewSwitcher>(R.id.viewSwitcher).displayedChild)

        // Going back online before the reload lets the second request succeed and the subject
        // appear.
        TestApp.server.setMaintenance(StubServer.Maintenance.ONLINE)
        TestApp.click(detail, R.id.reloadButton)
        TestApp.waitUntil { TestApp.visibleTexts(detail.window.decorView).contains(messages[0].subject) }
        assertTrue(TestApp.visibleTexts(detail.window.decorView).contains(messages[0].subject))
    }

    @Test
    fun detailWithAnUnknownIdCloses() {
        val main = TestApp.loggedIn()
        // The id matches no message on the server, so the detail finishes itself.
        val detail = openDetail(main, "MSG-NONE")
        TestApp.waitUntil { detail.isFinishing }
        assertTrue(detail.isFinishing)
    }

    @Test
    fun pushMessageTapOpensTheMessageInTheLoggedInApp() {
        val main = TestApp.loggedIn()
        val service = Robolectric.setupService(DoveraMessagingService::class.java)
        // The data carries a title, body, type, badge and the id of the second message; the tap
        // must bring that id through to the detail.
        service.onMessageReceived(RemoteMessage(mapOf(
            "title" to "Nová správa", "body" to "Máte novú správu", "type" to "1", "badge" to "2",
            "messageId" to messages[1].messageId)))

        val notifications = shadowOf(service.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, notifications.size)
        // The notification's content intent is a PendingIntent, and its saved intent is handed to
        // the receiver as a tap would deliver it.
        val tap = shadowOf(notifications[0].contentIntent).savedIntent
        NotificationClickedBroadcastReceiver().onReceive(RuntimeEnvironment.getApplication(), tap)
        // The receiver starts an activity that carries the message id under messageIdExtra.
        val opened = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(messages[1].messageId, opened.getStringExtra(NotificationClickedBroadcastReceiver.messageIdExtra))

        // The activity is built from the class named in that intent; it then starts the detail
        // with the id under message_id, and opening the detail marks the message read.
        val again = Robolectric.buildActivity(Class.forName(opened.component!!.className).asSubclass(Activity::class.java), opened).setup().get()
        val detail = TestApp.start(TestApp.startedIntent(again))
        assertEquals(messages[1].messageId, detail.intent.getStringExtra("message_id"))
        TestApp.waitUntil { messages[1].isRead }
        assertTrue(messages[1].isRead)
    }

    private fun openDetail(from: Activity, id: String): Activity {
        val intent = Intent(from, MessageDetailListActivity::class.java).putExtra("message_id", id)
        val detail = Robolectric.buildActivity(MessageDetailListActivity::class.java, intent).setup().get()
        // Lets the detail's pending loading work run before the caller checks it.
        TestApp.idle()
        return detail
    }
}
