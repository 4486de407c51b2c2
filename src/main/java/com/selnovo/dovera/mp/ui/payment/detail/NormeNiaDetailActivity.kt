/*
 * Hosts the annual settlement detail screen. On unlocked resume it picks a fragment from the first
 * settlement's statement type, starts NormeNiaLogTask, and places that fragment and a footer in
 * their containers. showScreen later swaps in another screen and drops the footer on the back
 * stack. Back presses go first to a tagged browser fragment when one exists.
 */
package com.selnovo.dovera.mp.ui.payment.detail

import android.os.Bundle
import android.view.MenuItem
import androidx.fragment.app.Fragment
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.model.StatementType
import com.selnovo.dovera.mp.core.system.SecuredActivity
import com.selnovo.dovera.mp.storage.AccountBalanceManager
import com.selnovo.dovera.mp.ui.component.DoveraBrowserFragment
import com.google.inject.Inject
import roboguice.inject.ContentView
import normenia.NormeNiaArrearsFragment
import normenia.NormeNiaBaseFragment
import normenia.NormeNiaFooterFragment
import normenia.NormeNiaNoticeFragment
import app.network.NormeNiaLogTask

@ContentView(R.layout.act_payment_detail)
class NormeNiaDetailActivity : SecuredActivity() {

    @Inject
    private lateinit var mPaymentManager: AccountBalanceManager

    /**
     * A fragment tagged DoveraBrowserFragment may consume the back press through handleBack, and
     * the default back runs only when it returns false. The elvis branch runs only when no such
     * fragment exists.
     */
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentByTag("DoveraBrowserFragment") as DoveraBrowserFragment?)?.apply {
            if (!handleBack())
                super.onBackPressed()
        } ?: super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        actionBar?.setDisplayHomeAsUpEnabled(true)
        actionBar?.setHomeButtonEnabled(true)

        setScreenTitle(R.string.payment_annual_settlement_title)
    }

    /**
     * Every option item, including the home-as-up button, acts as back and is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        onBackPressed()
        return true
    }

    /**
     * This runs on unlocked resume while no detail fragment is shown and uses only the first settlement. With no settlement,
     * or a type other than arrears or notice, nothing is logged and the fragments stay unchanged.
     */
    override fun onResumeUnlocked() {
        super.onResumeUnlocked()
        // An existing detail fragment means setup already happened, so later resumes keep the
        // current screen and back stack.
        if (supportFragmentManager.findFragmentById(R.id.paymentDetailFragment) != null)
            return
        val settlement = mPaymentManager.normeNia.firstOrNull()
        when (settlement?.statementType) {
            StatementType.ArrearStatement -> NormeNiaArrearsFragment()
            StatementType.ResultNotice -> NormeNiaNoticeFragment()
            else -> null
        }?.let { baseFragment: NormeNiaBaseFragment ->
            val birthNumber = insureeManager.parent?.birthNumber ?: ""
            val icp = insureeManager.parent?.icp ?: ""
            NormeNiaLogTask(birthNumber, icp, settlement?.variableSymbol ?: "", this)
                .execute()
            supportFragmentManager.beginTransaction()
                .replace(R.id.paymentDetailFragment, baseFragment)
                .add(R.id.footer, NormeNiaFooterFragment())
                .commit()
        }
    }

    /**
     * Does nothing until a footer is attached. Otherwise the replacement is recorded under tag, so
     * back restores the previous fragment and the footer.
     */
    fun showScreen(screen: Fragment, tag: String) {
        val footer =
            supportFragmentManager.findFragmentById(R.id.footer)
                ?: return

        supportFragmentManager.beginTransaction()
            .replace(R.id.paymentDetailFragment, screen)
            .remove(footer)
            .addToBackStack(tag)
            .commit()
    }

}
