/*
 * Handles the two outcomes of a rating prompt: opening the store listing, or composing a feedback
 * email filled with device, OS and app version plus the caller's icp value. After either action,
 * it calls onStart on a ViewLifecycle resolved from Koin.
 */
package feature.rating

import android.content.Context
import android.os.Build
import app.base.BaseViewModel
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import com.selnovo.dovera.mp.R
import app.contract.ViewLifecycle
import app.util.IntentUtils

class RatingFeedbackController : BaseViewModel(), KoinComponent {

    /**
     * NONE skips locking, so the first access must not race across threads.
     */
    private val ratingController: ViewLifecycle by lazy(LazyThreadSafetyMode.NONE) { get() }

    fun resetState() {
        ratingController.onStart()
    }

    fun rateInStore(context: Context) {
        IntentUtils.openMpStoreListing(context)
        resetState()
    }

    fun sendFeedbackEmail(context: Context, icp: String) {
        val deviceInfo = Build.BRAND + " " + Build.MODEL
        val androidVersion = Build.VERSION.RELEASE
        val appVersion = "7.4.2"
        val to = "feedback@mobileapp.example"
        val subject = "Hodnotenie aplikácie - Android"
        val body = context.resources.getString(R.string.rating_dialog_email_template, deviceInfo, androidVersion, appVersion, icp)
        IntentUtils.sendEmail(context, to, subject, body)
        resetState()
    }

    companion object
}
