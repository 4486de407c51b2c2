/*
 * Shows a one-line annual settlement status card with an icon, driven by the load state in
 * PayerHistoryController and the first settlement from AccountBalanceManager. Fields are injected
 * through RoboGuice in onCreate, and the card starts hidden. On each unlocked resume, the load
 * state decides whether to bind the settlement, show a tap-to-retry error, or hide the card. A
 * click either opens the detail screen or reloads the history, depending on the state at that
 * moment.
 */
package com.selnovo.dovera.mp.ui.payment.cards

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import normenia.setVectorImage
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.model.StatementType
import com.selnovo.dovera.mp.core.system.UnlockListener
import com.selnovo.dovera.mp.model.rest.PayerHistoryType
import com.selnovo.dovera.mp.storage.AccountBalanceManager
import com.selnovo.dovera.mp.ui.payment.detail.NormeNiaDetailActivity
import com.google.inject.Inject
import money.hasValue
import money.isNonZero
import money.isPositive
import payerhistory.PayerHistoryController
import roboguice.RoboGuice
import app.ui2.setVisible
import java.math.BigDecimal

class NormeNiaInfoFragment : Fragment(), UnlockListener {
    @Inject
    lateinit var payerHistoryController: PayerHistoryController

    @Inject
    lateinit var mPaymentManager: AccountBalanceManager

    val iconView: ImageView? get() = view?.findViewById<ImageView>(R.id.icon)
    val textView: TextView? get() = view?.findViewById<TextView>(R.id.text)

    /**
     * Read fresh on every access, so resume and click handling always see the controller's current
     * state.
     */
    val settlementState: TaskState
        get() = payerHistoryController.loadedNormeNia

    /**
     * Members are injected before super.onCreate, so the injected fields are set before any later
     * lifecycle callback uses them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val application = DoveraApplication.context
        val injector = RoboGuice.getInjector(application)
        injector.injectMembersWithoutViews(this)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.frg_annual_settlement_info, container, false)
    }

    /**
     * SUCCESS binds the settlement and ERROR shows the retry text. Any other state hides the card.
     */
    override fun onResumeUnlocked() {
        when (settlementState) {
            TaskState.SUCCESS -> bindSettlement()
            TaskState.ERROR -> showLoadError()
            else -> hideView(settlementState)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnClickListener { v -> handleRetryClick(v) }
        // The card stays hidden until showLoadError, or bindSettlement with a chosen text, makes
        // it visible.
        view.setVisible(false)
    }

    private fun showLoadError() {
        val v = view
        v?.visibility = View.VISIBLE
        // The error text asks for a tap. In the ERROR state, handleRetryClick answers that tap by
        // reloading the history.
        textView?.let { it.text = getString(R.string.error_load_data_and_click_to_refresh) }
    }

    private fun hideView(state: TaskState) {
        val v = view
        v?.visibility = View.GONE
    }

    /**
     * Only the first entry of getNormeNia is used. An empty list leaves the card's text and
     * visibility untouched.
     */
    private fun bindSettlement() {
        val settlements = mPaymentManager.getNormeNia()
        val settlement = settlements.firstOrNull()
        if (settlement != null) {
            var visibleText: String? = null
            val balanceForPayment = isPositive(settlement.getBalanceForPayment())

            var iconRes = android.R.color.transparent
            val hasResultSum = hasValue(settlement.statementResultSum)
            // Since && binds tighter than ||, this branch takes a result sum below 5 (for example
            // 3), or any ResultNotice with a nonzero return payment. Both get the info text and
            // the check icon.
            if (hasResultSum && settlement.statementResultSum.compareTo(MIN_SUM) < 0 ||
                settlement.getStatementType() == StatementType.ResultNotice && isNonZero(settlement.rnReturnPayment)) {
                visibleText = getString(R.string.payment_annual_settlement_info, settlement.year)
                iconRes = R.drawable.ic_rocne_zuctovanie_check
            } else if (settlement.statementResultSum.compareTo(MIN_SUM) >= 0) {
                if (settlement.getStatementType() == StatementType.ArrearStatement) {
                    iconRes = if (balanceForPayment) R.drawable.ic_status_hmm else R.drawable.ic_rocne_zuctovanie_check
                    val builder = StringBuilder()
                    builder.append(if (balanceForPayment) "Z ročného zúčtovania za rok " else "Ročné zúčtovanie za rok ")
                    builder.append(settlement.year as Any?)
                    builder.append(if (balanceForPayment) " máte nedoplatok." else " ste zaplatili.")
                    visibleText = builder.toString()
                } else if (settlement.getStatementType() == StatementType.ResultNotice && !isNonZero(settlement.rnReturnPayment)) {
                    if (balanceForPayment) {
                        visibleText = "Z ročného zúčtovania za rok " + settlement.year + " máte preplatok."
                        iconRes = R.drawable.ic_status_ok
                    } else if (isNonZero(settlement.getBalanceForPayment())) {
                        // BigDecimal.compareTo returns -1, 0 or 1, so this checks that the return
                        // payment exceeds the accounting amount, with a null amount counted as
                        // zero. A null return payment makes the comparison null and falls to the
                        // else branch.
                        if (settlement.rnReturnPayment?.compareTo(settlement.rnAmountOfAccounting ?: BigDecimal.ZERO) == 1) {
                            iconRes = R.drawable.ic_rocne_zuctovanie_check
                            visibleText = "Preplatok z ročného zúčtovania za rok " + settlement.year + " sme Vám vrátili."
                        } else {
                            // The resolved text appears only when the two values are equal, for
                            // example 10 and 10, or when both are null. Otherwise only the check
                            // icon is set and no text is shown.
                            if (settlement.rnReturnPayment?.let { r -> settlement.rnAmountOfAccounting?.let { r.compareTo(it) == 0 } ?: false } ?: (settlement.rnAmountOfAccounting == null)) {
                                visibleText = getString(R.string.payment_annual_settlement_resolved, settlement.year)
                            }
                            iconRes = R.drawable.ic_rocne_zuctovanie_check
                        }
                    }
                }
            }

            // When no branch chose a text, the earlier text and visibility remain. The icon is
            // still applied and may be transparent.
            if (visibleText != null) {
                textView?.text = visibleText
                view?.visibility = View.VISIBLE
            }
            if (iconView != null) {
                (iconView as ImageView).setVectorImage(iconRes)
            }
        }
    }

    /**
     * Loading and other states ignore the click.
     */
    private fun handleRetryClick(view: View) {
        when (settlementState) {
            TaskState.SUCCESS -> startActivity(Intent(activity, NormeNiaDetailActivity::class.java!!))
            TaskState.ERROR -> payerHistoryController.loadHistory(false, PayerHistoryType.ANNUAL_SETTLEMENT)
            else -> {}
        }
    }

    companion object {
        const val TAG = "NormeNiaFragment"

        /**
         * Threshold for statementResultSum in bindSettlement: sums below it take the first branch,
         * and sums at or above it take the statement-type branches.
         */
        private val MIN_SUM = BigDecimal(5)
    }

}
