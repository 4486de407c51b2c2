/*
 * Shows the privacy policy text, parsed from an HTML string resource, with links that respond to
 * taps. It also shows the home button and sets the screen title.
 */
package com.selnovo.dovera.mp.core.system

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.selnovo.dovera.mp.R
import app.util.toSpannedHtml

class PrivacyPolicyActivity : SecuredActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(R.layout.activity_privacy_policy)

        findViewById<TextView>(R.id.privacy_policy_text).run {
            text = getString(R.string.privacy_policy_text).toSpannedHtml()
            // Link spans respond to taps only with LinkMovementMethod set on the TextView.
            movementMethod = LinkMovementMethod.getInstance()
        }

        showHomeButton()
        setScreenTitle(R.string.privacy_policy_title)
    }

}
