/*
 * Handles taps on notifications posted by DoveraMessagingService. It logs an analytics event, then
 * opens MainNavigationActivity for a logged-in session or LandingActivity otherwise. It also turns
 * the notification type and message id into flag and string extras on the activity intent.
 */
package com.selnovo.dovera.mp.notifications

import android.content.Context
import android.content.Intent
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.DoveraSessionManager
import com.selnovo.dovera.mp.feature.landing.system.LandingActivity
import com.selnovo.dovera.mp.system.MainNavigationActivity
import org.koin.core.component.KoinComponent
import notification.NotificationType
import roboguice.receiver.RoboBroadcastReceiver
import app.util.AnalyticsTracker

class NotificationClickedBroadcastReceiver : RoboBroadcastReceiver(), KoinComponent {

    companion object {
        /**
         * These two keys are read from the incoming broadcast; the four below are written onto the
         * launched activity intent.
         */
        val notificationTypeExtra = "NotificationClickedBroadcastReceiver_NotificationType"
        val messageIdKey = "NotificationClickedBroadcastReceiver_MessageId"

        val prescriptionExtra = "NotificationClickedBroadcastReceiver_PRESCRIPTION_EXTRA"
        val messageExtra = "NotificationClickedBroadcastReceiver_MESSAGE_EXTRA"
        val messageIdExtra = "NotificationClickedBroadcastReceiver_MESSAGE_ID_EXTRA"
        val showMedicationExtra = "NotificationClickedBroadcastReceiver_SHOW_MEDICATION"
    }

    // Resolved lazily from the root scope of the dependency container
    private val sessionManager: DoveraSessionManager by lazy<DoveraSessionManager>(LazyThreadSafetyMode.NONE) {
        // LazyThreadSafetyMode.NONE does no locking, so the first access must not race between
        // threads.
        getKoin().get<DoveraSessionManager>()
    }

    override fun handleReceive(context: Context, intent: Intent) {
        AnalyticsTracker.logEventRes(R.string.analytics_actions_push_notification_opened, context)
        val activityClass =
            if (sessionManager.isLogged()) MainNavigationActivity::class.java else LandingActivity::class.java

        val activityIntent = Intent(context, activityClass)
        // The safe cast turns a missing or foreign extra into null, which launches the activity
        // with no extras.
        val notificationType = intent.getSerializableExtra(notificationTypeExtra) as? NotificationType
        when (notificationType) {
            NotificationType.PRESCRIPTION -> activityIntent.putExtra(prescriptionExtra, true)
            NotificationType.MESSAGE -> {
                activityIntent.putExtra(messageExtra, true)
                intent.getStringExtra(messageIdKey)?.let { messageId ->
                    activityIntent.putExtra(messageIdExtra, messageId)
                }
            }
            NotificationType.PROVIDED_PRESCRIPTION -> activityIntent.putExtra(showMedicationExtra, true)
            null -> Unit
        }
        // NEW_TASK is needed to start an activity from a non-activity context; CLEAR_TOP removes
        // activities stacked above an existing instance of the target.
        activityIntent.flags =
            Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
        context.startActivity(activityIntent)
    }
}
