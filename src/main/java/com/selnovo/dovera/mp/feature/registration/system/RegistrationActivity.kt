/*
 * Hosts the registration navigation graph and decides what leaving each screen means. The error
 * screen closes the activity, the answer picker steps back normally, and every other destination
 * first asks for confirmation in a dialog.
 */
package com.selnovo.dovera.mp.feature.registration.system

import android.view.MenuItem
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.core.system.AlertDialogFragment
import com.selnovo.dovera.mp.core.system.NavigationActivity
import com.selnovo.dovera.mp.ui.HealthCareReclaimActivity
import org.koin.android.ext.android.inject

class RegistrationActivity : NavigationActivity() {

    private val navigation: Navigation by inject()

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar Up button is routed through onBackPressed, so it follows the same
        // per-destination rules as the system back key.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        when (navigation.currentDestinationId) {
            R.id.registrationErrorFragment ->
                finish()
            R.id.registrationAnswerPickerFragment ->
                super.onBackPressed()
            else ->
                HealthCareReclaimActivity.ReclaimNoticeDialog().apply {
                    arguments = AlertDialogFragment.createArgsWithButtons(
                            R.string.glb_empty,
                            R.string.registration_exit_dialog_description,
                            R.string.registration_exit_positive_button,
                            R.string.registration_exit_negative_button
                    )
                }.show(supportFragmentManager, null)
        }
    }

    override fun getLayoutId(): Int = R.layout.act_registration
    override fun getNavHostId(): Int = R.id.nav_host_fragment

    companion object
}
