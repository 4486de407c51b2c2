/*
 * Shows a single browser fragment for the URL given in the intent's "URL" extra and sends Back to
 * it first. The fragment is registered under a fixed tag so that onBackPressed can look it up.
 */
package com.selnovo.dovera.mp.ui.component

import android.os.Bundle

import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.SecuredActivity

class DoveraBrowserActivity : SecuredActivity() {
    override fun onCreate(savedInstanceState: android.os.Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_dovera_browser)
        showHomeButton()
        // Skipped on restore, where the fragment manager brings the tagged fragment back itself.
        if (savedInstanceState == null) supportFragmentManager.beginTransaction().replace(
            R.id.container,
            DoveraBrowserFragment.ofUrl(intent.getStringExtra("URL")),
            "DoveraBrowserFragment"
        ).commit()
    }

    /**
     * Back goes back in the page history first; the activity closes only when there is none.
     */
    override fun onBackPressed() {
        val browser = supportFragmentManager.findFragmentByTag("DoveraBrowserFragment") as DoveraBrowserFragment?
        if (browser == null || !browser.handleBack()) {
            super.onBackPressed()
        }
    }
}
