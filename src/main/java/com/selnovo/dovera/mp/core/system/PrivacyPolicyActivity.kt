package com.selnovo.dovera.mp.core.system

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.widget.TextView
import app.ids.text.Ids
import app.ids.text.Layouts
import app.ids.text.Strings
import app.util.TextFormatter

class PrivacyPolicyActivity : SecuredActivity() {

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        setContentView(Layouts.activity_privacy_policy)

        findViewById<TextView>(Ids.privacy_policy_text).run {
            // The string resource is HTML; converting it to spanned text keeps its links and
            // formatting.
            text = TextFormatter.toSpannedHtml(getString(Strings.privacy_policy_text))
            // Needed so those links respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        showHomeButton()
        setScreenTitle(Strings.privacy_policy_title)
    }

}
