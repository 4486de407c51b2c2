/*
 * Inflates one dashboard notification row. It shows the icon of the given NotificationType and a
 * count message picked from that type's three string forms, then formatted and rendered as HTML.
 */
package com.selnovo.dovera.mp.dashboard.system

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.appcompat.widget.AppCompatImageView
import app.util.toSpannedHtml
import com.selnovo.dovera.mp.R

/**
 * The view has only this constructor, which takes a type and a count, so it is created in code
 * rather than inflated from XML; that is why the lint ViewConstructor check is suppressed.
 */
@SuppressLint("ViewConstructor")
class DashboardNotificationItemView(context: Context, type: NotificationType, count: Int) : FrameLayout(context) {
    init {
        LayoutInflater.from(context).inflate(R.layout.view_dashboard_notification, this, true)
        findViewById<AppCompatImageView>(R.id.notificationIcon).setImageResource(type.iconRes)
        findViewById<TextView>(R.id.notificationText).text = (
            context.getString(
                when (count) {
                    1 -> type.oneTextRes
                    2, 3, 4 -> type.fewTextRes
                    else -> type.manyTextRes
                }
            , count)
        ).toSpannedHtml()
    }

    /**
     * Each type object bundles an icon with its three plural string resources.
     */
    sealed class NotificationType(@DrawableRes val iconRes: Int, @StringRes val oneTextRes: Int, @StringRes val fewTextRes: Int, @StringRes val manyTextRes: Int) {
        object ReminderType : NotificationType(R.drawable.ic_reminder, R.string.reminder_text_one, R.string.reminder_text_few, R.string.reminder_text_many)
        object AlertType : NotificationType(R.drawable.ic_alert, R.string.alert_text_one, R.string.alert_text_few, R.string.alert_text_many)
    }
}
