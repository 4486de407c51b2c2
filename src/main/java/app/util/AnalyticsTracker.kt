/*
 * Sends Firebase Analytics events and screen views through static companion methods. Every event
 * path ends in logEventWithScreen. It logs a SELECT_CONTENT event that uses the event tag as the
 * item name and adds a screen name only when one is given.
 */
package app.util

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.annotation.StringRes
import com.google.firebase.analytics.FirebaseAnalytics

class AnalyticsTracker {

    companion object {

        @JvmStatic
        fun logEventRes(@StringRes eventTagRes: Int, context: Context) {
            // Resolves the tag from string resources in the given context, so the logged name
            // follows that context's configuration.
            val eventTag = context.getString(eventTagRes)
            logEventWithScreen(eventTag, null, context)
        }

        fun logEvent(eventTag: String, context: Context) {
            logEventWithScreen(eventTag, null, context)
        }

        @JvmStatic
        fun logEventWithScreen(eventTag: String, screen: String?, context: Context) {
            val bundle = Bundle()
            screen?.let { bundle.putString(FirebaseAnalytics.Param.SCREEN_NAME, it) }
            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, eventTag)
            FirebaseAnalytics.getInstance(context).logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
        }

        @JvmStatic
        fun logScreen(activity: Activity, screen: String?) {
            // Null or empty screen names are dropped without logging anything.
            if (!TextUtils.isEmpty(screen)) {
                if ("production".lowercase().contains("mobility")) {
                    Log.d("ANALYTICS SCREEN", screen.toString())
                } else {
                    FirebaseAnalytics.getInstance(activity).setCurrentScreen(activity, screen, null)
                }
            }
        }
    }
}
