/*
 * Turns incoming Firebase data messages into system notifications whose taps go to
 * NotificationClickedBroadcastReceiver. onMessageReceived reads the data map and picks a
 * NotificationType. The three notify helpers forward to showNotification. showNotification creates
 * the channel on API 26+ if it is missing, wraps the type and optional message id in a broadcast
 * PendingIntent, and posts the notification. The extras use the receiver's companion keys, so both
 * classes must agree on those names.
 */
package com.selnovo.dovera.mp.notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.text.Html
import androidx.core.app.NotificationCompat
import com.selnovo.dovera.mp.R
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import java.util.Random
import me.leolin.shortcutbadger.ShortcutBadger
import org.koin.core.component.KoinComponent
import notification.NotificationType

class DoveraMessagingService : FirebaseMessagingService(), KoinComponent {

    companion object

    /**
     * Builds and posts one notification; a non-null badge sets both the launcher badge count
     * through ShortcutBadger and the notification number.
     */
    private fun showNotification(
        type: NotificationType,
        title: String?,
        body: String?,
        messageId: String?,
        badge: Int?
    ) {
        val mNotificationManager =
            getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationIntent = Intent(this, NotificationClickedBroadcastReceiver::class.java)
        // The enum goes in as a Serializable extra, and the receiver reads it back with
        // getSerializableExtra and a safe cast.
        notificationIntent.putExtra(
            NotificationClickedBroadcastReceiver.notificationTypeExtra,
            type
        )
        if (messageId != null) {
            notificationIntent.putExtra(
                NotificationClickedBroadcastReceiver.messageIdKey,
                messageId
            )
        }

        // The id of the channel.
        val CHANNEL_ID = "Dovera"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Create the NotificationChannel
            // only on API 26+ because
            // the NotificationChannel class is new and not in the support library

            var mChannel = mNotificationManager.getNotificationChannel(CHANNEL_ID)
            // The name, light and vibration settings apply only when the channel is first made; an
            // existing channel is passed back as it was fetched.
            if (mChannel == null) {
                val name = "Dôvera notifikácia"
                val importance = NotificationManager.IMPORTANCE_DEFAULT
                mChannel = NotificationChannel(CHANNEL_ID, name, importance)
                // Sets the notification light color for notifications posted to this
                // channel, if the device supports this feature.
                mChannel.lightColor = Color.GREEN
                mChannel.enableVibration(true)
            }

            mNotificationManager.createNotificationChannel(mChannel!!)
        }

        // A random request code keeps each PendingIntent distinct, so one notification's extras do
        // not replace another's; FLAG_ONE_SHOT lets each fire once.
        val pendingIntent = PendingIntent.getBroadcast(
            this, Random().nextInt(), notificationIntent,
            PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        val builder = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification_small)
            .setContentTitle(title)
            .setContentText(Html.fromHtml(body))
            .setStyle(NotificationCompat.BigTextStyle().bigText(Html.fromHtml(body)))
            .setAutoCancel(true)

        // 2 is NotificationCompat.PRIORITY_MAX, which matters below API 26; from API 26 the
        // channel importance governs instead.
        builder.setPriority(2)
        if (badge != null) {
            ShortcutBadger.applyCount(baseContext, badge)
            builder.setNumber(badge)
        }
        builder.setContentIntent(pendingIntent)
        // A random id posts every notification separately instead of replacing the previous one.
        mNotificationManager.notify(Random().nextInt(), builder.build())
    }

    private fun notifyProvidedPrescription(title: String?, body: String?) {
        showNotification(NotificationType.PROVIDED_PRESCRIPTION, title, body, null, null)
    }

    private fun notifyMessage(title: String?, body: String?, messageId: String?, badge: Int?) {
        showNotification(NotificationType.MESSAGE, title, body, messageId, badge)
    }

    private fun notifyPrescription(title: String?, body: String?) {
        showNotification(NotificationType.PRESCRIPTION, title, body, null, null)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        // Check if message contains a data payload.
        remoteMessage.data.apply {
            if (!isEmpty()) {
                // A "messages" key takes precedence over everything else; for example "3" becomes
                // a body formatted from message_new_count with 3, and a non-numeric value makes
                // parseInt throw.
                if (containsKey("messages")) {
                    // New messages notification - which is raw
                    val messages = Integer.parseInt(get("messages")!!)
                    notifyMessage(
                        getString(R.string.message_new),
                        resources.getString(R.string.message_new_count, messages),
                        null,
                        null
                    )
                } else {
                    // Without both title and body, nothing is shown.
                    if (containsKey("title") && containsKey("body")) {
                        // A missing type gives a null receiver, and the nullable equals returns
                        // false, so such payloads fall through to the message branch.
                        if (get("type").equals(
                                "7",
                                ignoreCase = true
                            )
                        ) { // NOTIF_PRESCRIPTION = "7";
                            notifyPrescription(get("title"), get("body"))
                        } else if (get("type").equals(
                                "8",
                                ignoreCase = true
                            )
                        ) { // NOTIF_PROVIDED_PRESCRIPTION = "8";
                            notifyProvidedPrescription(get("title"), get("body"))
                        } else {
                            var badge: Int? = null
                            try {
                                // A missing badge becomes "" through orEmpty, whose toInt throws,
                                // so badge stays null; "5" gives 5, and "abc" gives null.
                                badge = get("badge").orEmpty().toInt()
                            } catch (ignored: Exception) {
                            }

                            notifyMessage(get("title"), get("body"), get("messageId"), badge)
                        }
                    }
                }
            }
        }
    }
}
