/*
 * Hosts the dental benefit screens in one container: the overview fragment on first start, then
 * screens stacked by addFragment. Back from the key or the toolbar home button notifies a
 * BackPressed fragment, hides the keyboard, pops, and resets the title once the stack is empty.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.os.Bundle
import android.view.MenuItem

import androidx.fragment.app.Fragment

import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.SecuredActivity
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment

import app.util.KeyboardUtils

class DentalBenefitActivity : SecuredActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_dental_benefit)
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, DentalBenefitOverviewFragment())
                .commit()
        }
    }

    override fun onBackPressed() {
        // Runs before the pop, so the fragment found is still the one leaving; fragments that are
        // not BackPressed are skipped.
        supportFragmentManager.findFragmentById(R.id.container)
            .let { it as? BackPressed }
            ?.onBackPressed()
        KeyboardUtils.hideKeyboard(this)
        super.onBackPressed()
        if (supportFragmentManager.backStackEntryCount == 0) {
            setScreenTitle(R.string.dental_benefit_title)
        }
    }

    override fun onDestroy() {
        disposables.dispose()
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    /**
     * Added, not replaced, so the screen below returns when Back pops this entry.
     */
    fun addFragment(fragment: LayoutFragment) {
        supportFragmentManager
            .beginTransaction()
            .add(R.id.container, fragment)
            .addToBackStack("")
            .commitAllowingStateLoss()
    }
}
