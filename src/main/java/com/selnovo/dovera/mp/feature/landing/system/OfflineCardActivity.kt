package com.selnovo.dovera.mp.feature.landing.system

import android.os.Bundle
import app.cards.AltCardsFragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity

class OfflineCardActivity : PermissionAwareActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.hide()
        setContentView(R.layout.act_insuree_cards)

        // replace clears whatever is in the container on first creation; after recreation
        // the restored AltCardsFragment is kept. commitAllowingStateLoss lets the
        // commit proceed even after state has been saved.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, AltCardsFragment())
                .commitAllowingStateLoss()
        }

    }
}
