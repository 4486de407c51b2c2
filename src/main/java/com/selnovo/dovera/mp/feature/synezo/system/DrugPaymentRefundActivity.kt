/*
 * Hosts the drug payment refund flow, showing SyneZoFragment first and SyneZoResultFragment after
 * a save. It tracks the selected insuree and takes that insuree's refund summary and first bank
 * account from the DataStore. saveRefund then sends these through DrugPaymentRefundSaveTask.
 * Pressing back or home on the result screen re-runs DrugPaymentRefundTask and clears the back
 * stack. Other screens use the default back handling.
 */
package com.selnovo.dovera.mp.feature.synezo.system

import android.os.Bundle
import android.os.Handler
import android.view.MenuItem
import androidx.fragment.app.FragmentManager
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.data.MOADataForDrugPaymentRefundType
import com.selnovo.dovera.mp.core.domain.Loaded
import io.reactivex.rxkotlin.Observables
import com.selnovo.dovera.mp.core.data.MOADrugPaymentRefundSummary
import com.selnovo.dovera.mp.core.data.ProfileRefundSummary
import com.selnovo.dovera.mp.core.domain.BuildEnvironment
import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.core.system.SecuredActivity
import com.selnovo.dovera.mp.feature.synezo.data.DrugPaymentRefundTask
import app.synezo.SyneZoFragment
import app.synezo.SyneZoResultFragment
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import org.koin.android.ext.android.inject
import repository.DataStore
import app.network.DrugPaymentRefundSaveTask

class DrugPaymentRefundActivity : SecuredActivity() {

    companion object

    /**
     * Lateinit and assigned only in the combineLatest subscriber. If no matching Loaded entry has
     * arrived yet, refreshAndClose or saveRefund throws UninitializedPropertyAccessException.
     */
    private lateinit var refundData: ProfileRefundSummary
    private lateinit var refundIban: MOABankConnection
    private var legalRepresentative: LegalRepresentative? = null
    private val buildEnvironment: BuildEnvironment by inject()
    private val syneZoRepository: DataStore by inject()
    private var bankConnections: List<MOABankConnection> = emptyList()
    var selectedSubjectId = ""

    private val handler: Handler by lazy {
        Handler()
    }

    /**
     * combineLatest emits only after both sources have emitted. It repeats the lookup whenever
     * either source changes, so switching insuree picks a new summary.
     */
    override fun bindDisposables(): Disposable = CompositeDisposable(
        insureeManager.selectedSubjectIds().subscribe {
            selectedSubjectId = it
        },
        // The selected insuree's refund summary and first bank account, which saveRefund sends.
        Observables.combineLatest(syneZoRepository.observe(), insureeManager.selectedSubjectIds()) { data, subjectId -> data to subjectId }
            .subscribe { (data, subjectId) ->
                (data as? Loaded<List<MOADataForDrugPaymentRefundType>>)?.value?.firstOrNull { it.summary?.getSubjectID() == subjectId }?.let {
                    // If no entry matches subjectId, the fields keep their earlier values.
                    refundData = it.summary
                    bankConnections = it.bankAccounts
                    // If bankAccounts is empty, refundIban keeps its earlier value or stays
                    // uninitialized.
                    bankConnections.firstOrNull()?.let { account -> refundIban = account }
                }
            }
    )

    override fun onBackPressed() {
        // The fragment currently in the container decides whether back refreshes or uses the
        // default behaviour.
        when (supportFragmentManager.findFragmentById(R.id.container)) {
            is SyneZoResultFragment -> {
                refreshAndClose()
            }
            else -> super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.act_drug_refund)

        showHomeButton()
        setScreenTitle(R.string.general_drug_repayments)

        // This first fragment is not added to the back stack, so it stays after refreshAndClose
        // pops every entry.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, SyneZoFragment())
            .commit()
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

    fun refreshAndClose() {
        // The list is refreshed only for MOADrugPaymentRefundSummary. Any other summary type just
        // closes the result screen.
        if (refundData is MOADrugPaymentRefundSummary) {
            DrugPaymentRefundTask(applicationContext).execute()
        }

        // Clear the whole back stack after a short delay
        handler.postDelayed({
            // Passing null with POP_BACK_STACK_INCLUSIVE pops every back stack entry. This removes
            // SyneZoResultFragment and shows SyneZoFragment again.
            supportFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }, 100)
    }

    fun saveRefund() {
        val refundType = refundData

        // For any other summary type the url is null, so nothing is saved and the screen does not
        // change.
        val url = if (refundType is MOADrugPaymentRefundSummary) {
            buildEnvironment.paymentRefundSave
        } else {
            null
        }

        if (url != null) {
            DrugPaymentRefundSaveTask(this, url, refundData, refundIban, legalRepresentative).execute()

            // Added to the back stack so refreshAndClose can pop it and return to SyneZoFragment.
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, SyneZoResultFragment())
                .addToBackStack(null)
                .commit()
        }
    }
}
