package com.selnovo.dovera.mp.feature.landing.system

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import app.remote.StringRepository
import app.util.KeyboardUtils
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.certificate.system.CertificateActivity
import com.selnovo.dovera.mp.core.system.NavigationActivity
import com.selnovo.dovera.mp.system.MainNavigationActivity
import org.koin.android.ext.android.inject

class PINActivity : NavigationActivity() {

    private val storage: StringRepository by inject(mode = LazyThreadSafetyMode.NONE)

    override val layoutId: Int
        get() = R.layout.act_pin

    override val navHostId: Int
        get() = R.id.nav_host_fragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Cancelled is the default, so any exit that skips a success path reports cancellation to
        // the caller.
        setResult(RESULT_CANCELED)

        // A missing intent, missing extras or missing key all resolve to the standard login, so
        // the stored value is never null.
        val loginType = intent?.extras?.getString(LOGIN_TYPE_KEY, STANDARD_LOGIN_TYPE) ?: STANDARD_LOGIN_TYPE

        storage.store(loginType)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // Back always ends in finishWithCancel, so the optional cancel PendingIntent fires on top
        // of the default back handling.
        finishWithCancel()
    }

    private fun finishWithCancel() {
        setResult(Activity.RESULT_CANCELED)

        // This extra is optional. When present, it is fired with RESULT_CANCELED so a caller not
        // waiting for an activity result still learns of the cancel.
        val pendingIntent: PendingIntent? = intent.getParcelableExtra(PENDING_INTENT_CANCELLED_KEY)

        if (pendingIntent != null) {
            // Send failures are swallowed so that finish() below always runs.
            try {
                pendingIntent.send(Activity.RESULT_CANCELED)
            } catch (e: Throwable) {
                // ignored
            }

        }
        finish()
    }

    fun navigateAfterLogin() {
        // Unlike onCreate, this reads the extra with no default. A missing or unknown type starts
        // nothing and only finishes.
        val loginType = intent?.extras?.getString(LOGIN_TYPE_KEY)
        if (loginType == STANDARD_LOGIN_TYPE) {
            MainNavigationActivity.start(this)
        } else if (loginType == COVID_PASS_LOGIN_TYPE) {
            startActivity(Intent(this, CertificateActivity::class.java))
        }
        finish()
    }

    override fun onPause() {
        super.onPause()
        KeyboardUtils.hideKeyboard(this)
    }

    companion object {

        private val TAG = PINActivity::class.java.name
        private const val LOGIN_TYPE_KEY = "PinActivityLoginTypeArgumentKey"
        private const val STANDARD_LOGIN_TYPE = "standard PIN activity login to main activity"
        private const val COVID_PASS_LOGIN_TYPE = "only show covid pass activity"
        private val PENDING_INTENT_CANCELLED_KEY = "$TAG.pending_intent_cancelled"

        fun createStandardLoginIntent(): Intent =
          Intent(DoveraApplication.context, PINActivity::class.java)
              .apply {
                  putExtra(LOGIN_TYPE_KEY, getStandardLoginType())
                  // CLEAR_TOP removes activities above an existing PINActivity in the task instead
                  // of stacking another one.
                  flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
              }

        fun createCovidPassIntent(): Intent =
          Intent(DoveraApplication.context, PINActivity::class.java)
              .apply {
                  putExtra(LOGIN_TYPE_KEY, getCovidPassLoginType())
                  flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
              }

        fun getStandardLoginType(): String =
          STANDARD_LOGIN_TYPE

        fun getCovidPassLoginType(): String =
          COVID_PASS_LOGIN_TYPE
    }

}
