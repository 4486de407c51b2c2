/*
 * Hosts the annual settlement payment screen: after SecuredActivity's setup it sets the layout and
 * title, then places NormeNiaPaymentFragment into the container view.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments

import android.os.Bundle
import app.payment.ui.NormeNiaPaymentFragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.SecuredActivity

class NormeNiaPaymentActivity : SecuredActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_annual_settlement_payment)
        setScreenTitle(R.string.annual_settlement_payment_title)

        // Only on first creation; after recreation the fragment manager restores the fragment
        // itself, so adding it again would stack a duplicate.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, NormeNiaPaymentFragment())
                .commit()
        }
    }
}
