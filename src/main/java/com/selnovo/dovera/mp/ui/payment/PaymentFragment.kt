/*
 * Hosts the payment screen: a set of child card fragments plus loading, error and comfort-payment
 * views, all driven by the counters and state of PayerHistoryController and the data held by
 * AccountBalanceManager. onCreate registers a broadcast receiver for six history actions, and
 * onViewCreated calls loadInitial and adds the cards. From then on, onResume and each matching
 * broadcast run updateCards, which sets the status views and then calls onResumeUnlocked on every
 * card it finds by tag. A swipe reloads the history, and the retry button resets it and rebuilds
 * the cards. The receiver lives from onCreate to onDestroy, which is longer than the view.
 */
package com.selnovo.dovera.mp.ui.payment

import android.annotation.SuppressLint
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import util.ViewUtils
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.model.rest.PayerHistoryType
import com.selnovo.dovera.mp.mvvm.system.BaseFragment.ToolbarIcon
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import com.selnovo.dovera.mp.storage.AccountBalanceManager
import com.selnovo.dovera.mp.ui.payment.cards.ActualBalanceFragment
import com.selnovo.dovera.mp.ui.payment.cards.AdvancePaymentsFragment
import com.selnovo.dovera.mp.ui.payment.cards.NormeNiaInfoFragment
import com.selnovo.dovera.mp.ui.payment.cards.ArrearsGroupFragment
import com.selnovo.dovera.mp.ui.payment.cards.DebtorInstallmentInfoFragment
import com.selnovo.dovera.mp.ui.payment.cards.InstallmentFragment
import com.selnovo.dovera.mp.ui.payment.cards.InsuranceFragment
import com.selnovo.dovera.mp.ui.payment.cards.LastPaymentInfoFragment
import com.selnovo.dovera.mp.ui.payment.cards.WarningInfoFragment
import com.selnovo.dovera.mp.ui.payment.mobilePayments.ComfortpaymentAboutActivity
import com.google.inject.Inject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import roboguice.util.Ln
import payerhistory.PayerHistoryController

@SuppressLint("NonConstantResourceId")
class PaymentFragment : LayoutFragment() {

    /**
     * Its loadingCount, errorCount, isLoading, lastTaskState and activeReceivers decide which
     * status views and cards are refreshed.
     */
    @Inject
    lateinit var payerHistoryController: PayerHistoryController

    /**
     * A null paymentData means no payment data is available; updateCards uses that to choose
     * between the loading view, the error tip and refreshing the cards.
     */
    @Inject
    private lateinit var paymentManager: AccountBalanceManager

    /**
     * Stays null until registerHistoryReceiver runs in onCreate; onDestroy unregisters it only
     * when it is set.
     */
    private var historyReceiver: BroadcastReceiver? = null

    @BindView(R.id.loadingData)
    lateinit var loadingData: LinearLayout

    @BindView(R.id.downloadingDataError)
    lateinit var downloadingDataError: LinearLayout

    /**
     * The tip text shown when loading has finished but there is still no payment data;
     * updateErrorState hides it while the download-error panel is shown.
     */
    @BindView(R.id.tipText)
    lateinit var errorText: TextView

    @BindView(R.id.reload_data)
    lateinit var reloadData: Button

    @BindView(R.id.swipe)
    lateinit var swipeRefreshLayout: SwipeRefreshLayout

    @BindView(R.id.isActiveComfortPayCardView)
    lateinit var isActiveComfortPayCardView: CardView

    /**
     * Set from the "state" argument in onCreate, with a default when the key is missing.
     */
    private var state: String = ""

    @OnClick(R.id.isActiveComfortPayCardView)
    fun onComfortPayClick() {
        startActivity(Intent(activity, ComfortpaymentAboutActivity::class.java))
    }

    override fun layoutResId(): Int = R.layout.frg_payment

    override val analyticsScreenName: String? get() = null

    override val toolbarIcon: ToolbarIcon get() = ToolbarIcon.ICON

    /**
     * Each call returns a new, empty CompositeDisposable.
     */
    override fun bindDisposables(): Disposable = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registering here rather than with the view means broadcasts can arrive while there is no
        // view; onReceive returns early in that case.
        registerHistoryReceiver()
        if (arguments != null) {
            state = requireArguments().getString("state", "")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The view comes from the base class using layoutResId, and binding it here fills the
        // @BindView fields before onViewCreated uses swipeRefreshLayout and errorText.
        val result = super.onCreateView(inflater, container, savedInstanceState)!!
        ButterKnife.bind(this, result)
        return result
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws if the receiver is not registered, and requireActivity throws
        // once the fragment is detached; either exception is logged and not rethrown.
        try {
            historyReceiver?.let { requireActivity().unregisterReceiver(it) }
        } catch (e: Exception) {
            Ln.e(PaymentFragment::class.java.toString() + " Releasing receivers-" + e.message)
        }
    }

    override fun onResume() {
        super.onResume()
        // Refreshing on every resume brings the status views and cards back in line with the
        // controller after the user returns to the screen.
        updateCards()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        payerHistoryController.loadInitial()
        ViewUtils.hide(errorText)
        swipeRefreshLayout.setOnRefreshListener { onSwipeRefresh(this) }
        addCardFragments()
    }

    /**
     * Each replace swaps out whatever sits in its container, so a later call from onRetryClick
     * installs fresh card instances. The tags must match the ones updateCards and
     * resumeInsuranceCard look up. The two LastPaymentInfoFragment instances, with and without the
     * earlier balance, are told apart only by tag. commit runs later, so the cards cannot be found
     * until the transaction has executed.
     */
    private fun addCardFragments() {
        childFragmentManager
            .beginTransaction()
            .replace(R.id.warningFragment, WarningInfoFragment.newInstance(), "WarningInfoFragment")
            .replace(
                R.id.cardDebtorInstallmentInfoFragment,
                DebtorInstallmentInfoFragment.newInstance(),
                "DebtorInstallmentInfoFragment"
            )
            .replace(
                R.id.cardLastPaymentInfoFragment,
                LastPaymentInfoFragment.newWithoutBeforeBalance(),
                "LastPaymentInfoFragment"
            )
            .replace(
                R.id.cardNormeNiaFragment,
                NormeNiaInfoFragment(),
                NormeNiaInfoFragment.TAG
            )
            .replace(
                R.id.cardArrearsGroupFragment,
                ArrearsGroupFragment.newInstance(),
                "ArrearsGroupFragment"
            )
            .replace(
                R.id.cardAdvancePaymentsFragment,
                AdvancePaymentsFragment.newInstance(),
                "AdvancePaymentsFragment"
            )
            .replace(
                R.id.cardInstallmentFragment,
                InstallmentFragment.newInstance(),
                "InstallmentFragment"
            )
            .replace(
                R.id.cardLastPaymentInfoBalanceFragment,
                LastPaymentInfoFragment.newWithBeforeBalance(),
                "LastPaymentInfoFragmentBalance"
            )
            .replace(
                R.id.cardActualBalanceFragment,
                ActualBalanceFragment.newInstance(),
                "ActualBalanceFragment"
            )
            .replace(
                R.id.cardInsuranceFragment,
                InsuranceFragment.newInstance(),
                "InsuranceFragment"
            )
            .commit()
    }

    /**
     * For example, with loadingCount 2 and no paymentData, it shows the loading view, hides the
     * tip and returns without touching the cards. With loadingCount 0 and no paymentData, it hides
     * the loading view, shows the tip and still refreshes every card. Cards that are not attached
     * yet are skipped by the null-safe calls.
     */
    private fun updateCards() {
        updateErrorState()
        if (payerHistoryController.loadingCount > 0) {
            ViewUtils.show(loadingData)
            ViewUtils.hide(errorText)
            if (paymentManager.paymentData == null) {
                return
            }
        } else {
            ViewUtils.hide(loadingData)
            if (paymentManager.paymentData == null) {
                ViewUtils.show(errorText)
            }
        }

        // The cards live in this fragment's child manager, next to their containers.
        val manager = childFragmentManager

        // The comfort-pay card is visible only when paymentData exists and isActiveComfortPay is
        // true; null data or false hides it with GONE.
        isActiveComfortPayCardView.visibility = if(paymentManager.paymentData.let {
                it?.isActiveComfortPay
            }==true){
            View.VISIBLE
        }else{
            View.GONE
        }

        val warningInfoFragment = manager.findFragmentByTag("WarningInfoFragment") as WarningInfoFragment?
        warningInfoFragment?.onResumeUnlocked()

        val debtorInstallmentInfoFragment = manager.findFragmentByTag("DebtorInstallmentInfoFragment") as DebtorInstallmentInfoFragment?
        if (!payerHistoryController.isLoading) {
            debtorInstallmentInfoFragment?.onResumeUnlocked()
        }

        val normeNiaInfoFragment = manager.findFragmentByTag(NormeNiaInfoFragment.TAG) as NormeNiaInfoFragment?
        normeNiaInfoFragment?.onResumeUnlocked()

        val lastPaymentInfoFragment = manager.findFragmentByTag("LastPaymentInfoFragment") as LastPaymentInfoFragment?
        lastPaymentInfoFragment?.onResumeUnlocked()

        val arrearsGroupFragment = manager.findFragmentByTag("ArrearsGroupFragment") as ArrearsGroupFragment?
        arrearsGroupFragment?.onResumeUnlocked()

        val advancePaymentsFragment = manager.findFragmentByTag("AdvancePaymentsFragment") as AdvancePaymentsFragment?
        advancePaymentsFragment?.onResumeUnlocked()

        val installmentFragment = manager.findFragmentByTag("InstallmentFragment") as InstallmentFragment?
        installmentFragment?.onResumeUnlocked()

        val lastPaymentInfoFragmentBalance = manager.findFragmentByTag("LastPaymentInfoFragmentBalance") as LastPaymentInfoFragment?
        lastPaymentInfoFragmentBalance?.onResumeUnlocked()

        val actualBalanceFragment = manager.findFragmentByTag("ActualBalanceFragment") as ActualBalanceFragment?
        actualBalanceFragment?.onResumeUnlocked()

        val insuranceFragment = manager.findFragmentByTag("InsuranceFragment") as InsuranceFragment?
        insuranceFragment?.onResumeUnlocked()
    }

    /**
     * Unlike updateCards, the cast has no "?", so this requires the InsuranceFragment to be
     * attached under its tag when a broadcast arrives.
     */
    private fun resumeInsuranceCard() {
        childFragmentManager.apply {
            (findFragmentByTag("InsuranceFragment") as InsuranceFragment).also {
                it.onResumeUnlocked()
            }
        }
    }

    /**
     * RECEIVER_NOT_EXPORTED keeps other apps from delivering to this receiver. All six actions
     * lead into the same onReceive logic.
     */
    private fun registerHistoryReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryPayersBroadcastReceiver")
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryPaymentScheduleBroadcastReceiver")
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryNormeNiaBroadcastReceiver")
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryPayerInfoBroadcastReceiver")
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryItemForSettlementBroadcastReceiver")
        intentFilter.addAction("com.selnovo.dovera.mp.provider.HistoryAccountBalanceBroadcastReceiver")
        historyReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // The cards live in this fragment's view; without it there is nothing to refresh.
                this@PaymentFragment.view ?: return
                // All cards are refreshed only once no loading task remains, so broadcasts from
                // earlier tasks in a batch do not redraw partial data.
                if (payerHistoryController.loadingCount < 1) {
                    refreshCardsIfNoTasks(this@PaymentFragment)
                }
                // This check is separate from the one above, so when the last task succeeded and
                // nothing is loading, the insurance card is refreshed twice for one broadcast.
                if (payerHistoryController.lastTaskState === TaskState.SUCCESS) {
                    refreshInsuranceCard(this@PaymentFragment)
                }
            }
        }
        requireActivity().registerReceiver(historyReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
    }

    /**
     * The swipe spinner is stopped at once because the loading view takes over as progress. The
     * call to updateCards after loadHistory shows that loading view whenever the controller has
     * counted the new tasks.
     */
    private fun reloadHistory() {
        swipeRefreshLayout.isRefreshing = false
        payerHistoryController.loadHistory(
            false,
            PayerHistoryType.PAYER_INFO,
            PayerHistoryType.ITEM_FOR_SETTLEMENT,
            PayerHistoryType.PAYMENT_SCHEDULE,
            PayerHistoryType.ANNUAL_SETTLEMENT,
            PayerHistoryType.ACCOUNT_BALANCE,
            PayerHistoryType.PAYERS
        )
        updateCards()
    }

    /**
     * Runs at the start of every updateCards. The retry listener is set again each time errors
     * exist, replacing the one set before.
     */
    private fun updateErrorState() {
        if (payerHistoryController.errorCount > 0) {
            ViewUtils.hide(errorText)
            ViewUtils.show(downloadingDataError)
            reloadData.setOnClickListener { onRetryClick(this, it) }
        } else {
            ViewUtils.hide(downloadingDataError)
        }
    }

    /**
     * Each helper takes the fragment explicitly and forwards to one of its private methods.
     */
    companion object {
        private fun refreshCardsIfNoTasks(fragment: PaymentFragment) {
            fragment.updateCards()
        }

        private fun refreshInsuranceCard(fragment: PaymentFragment) {
            fragment.resumeInsuranceCard()
        }

        private fun onSwipeRefresh(fragment: PaymentFragment) {
            fragment.reloadHistory()
        }

        /**
         * The loading view is shown only while the payer-info or item-for-settlement receiver is
         * active. After resetHistory, the cards are replaced with new instances and the error
         * panel is hidden until updateErrorState finds errors again.
         */
        private fun onRetryClick(fragment: PaymentFragment, view: View) {
            val activeReceivers = fragment.payerHistoryController.activeReceivers
            if (activeReceivers.contains("com.selnovo.dovera.mp.provider.HistoryPayerInfoBroadcastReceiver") || activeReceivers.contains(
                    "com.selnovo.dovera.mp.provider.HistoryItemForSettlementBroadcastReceiver"
                )
            ) {
                ViewUtils.show(fragment.loadingData)
            } else {
                ViewUtils.hide(fragment.loadingData)
            }
            fragment.payerHistoryController.resetHistory()
            fragment.addCardFragments()
            ViewUtils.hide(fragment.downloadingDataError)
        }
    }

}
