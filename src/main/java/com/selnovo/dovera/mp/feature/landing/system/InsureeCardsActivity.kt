/*
 * Hosts a CardsFragment inside a secured activity, showing a home button and title in portrait and
 * hiding the action bar in landscape.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.content.res.Configuration.ORIENTATION_PORTRAIT
import android.os.Bundle
import app.cards.CardsFragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.SecuredActivity
import roboguice.inject.ContentView

@ContentView(R.layout.act_insuree_cards)
class InsureeCardsActivity : SecuredActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (resources.configuration.orientation == ORIENTATION_PORTRAIT) {
            showHomeButton()
            setScreenTitle(R.string.dashboard_insuree_card)
        } else {
            supportActionBar?.hide()
        }
        // The fragment is added only on first creation, because after a rotation the fragment
        // manager restores the existing one and replacing it again would rebuild it.
        if (savedInstanceState == null) {
            supportFragmentManager
                .beginTransaction()
                .replace(R.id.container, CardsFragment())
                .commit()
        }
    }
}
