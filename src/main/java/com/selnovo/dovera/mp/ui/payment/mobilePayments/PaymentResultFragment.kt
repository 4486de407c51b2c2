/*
 * Shows the outcome of a mobile payment and leads the user back to the payment screen. The state
 * argument passed through create() picks the success, failure or unknown-state layout, and each
 * choice logs its own analytics screen. Confirm and back both follow one path: a blocking loading
 * dialog appears, stored payment, settlement and schedule data are cleared, payer history is
 * reloaded, and navigation returns to payment. Dependencies come from two injectors: RoboGuice
 * fills the @Inject fields in onCreate, while Koin resolves navigation lazily.
 */
package com.selnovo.dovera.mp.ui.payment.mobilePayments

import app.util.AnalyticsTracker
import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.ButterKnife
import butterknife.OnClick
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.Navigation
import com.selnovo.dovera.mp.core.system.MessageDialogFragment
import com.selnovo.dovera.mp.model.rest.PayerHistoryType
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.mvvm.system.BaseFragment.ToolbarType
import com.selnovo.dovera.mp.storage.AccountBalanceManager
import com.google.inject.Inject
import args.FragmentArgs
import org.koin.android.ext.android.inject
import payerhistory.PayerHistoryController
import roboguice.RoboGuice
import util.ViewUtils

class PaymentResultFragment : BaseFragment() {

    /**
     * Raw result string read from arguments in onCreate and matched in onCreateView; null falls
     * through to the unknown-state layout.
     */
    private var state: String? = null

    /**
     * Holds only the most recently shown dialog, so dismissLoadingDialog can reach just that one.
     */
    private var loadingDialog: MessageDialogFragment? = null

    private val navigation: Navigation by inject()

    @Inject
    private var paymentStorage: AccountBalanceManager? = null

    @Inject
    lateinit var payerHistoryController: PayerHistoryController

    override val toolbarType: ToolbarType get() = ToolbarType.COLLAPSED

    override fun onCreate(savedInstanceState: Bundle?) {
        // Fills paymentStorage and payerHistoryController before anything reads them; without this
        // clearStoredPayment fails on the !! and payerHistoryController is never initialized.
        RoboGuice.getInjector(activity).injectMembersWithoutViews(this)

        super.onCreate(savedInstanceState)

        // Rejects a fragment built without create(); a key present with a null value still passes
        // and ends in the else branch below.
        if (!requireArguments().containsKey(ARG_STATE)) {
            throw java.security.InvalidParameterException()
        }

        state = arguments?.getString(ARG_STATE)
    }

    @OnClick(R.id.confirm_button)
    @SuppressLint("NonConstantResourceId")
    fun onConfirmClick() {
        // The dialog covers the data reset in navigateBackToPayment, which dismisses it again
        // before navigating.
        showLoadingDialog()
        navigateBackToPayment()
    }

    /**
     * Back is handled exactly like confirm, so leaving this screen always resets data and returns
     * to payment.
     */
    fun onBackPressed() {
        onConfirmClick()
    }

    override val analyticsScreenName: String? get() = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // For example "/success" gives the success layout, "/failure" the failed one, and null or
        // any other text the failed layout with unknown-state wording.
        val view: View = when (state) {

            "/success" -> {
                inflater.inflate(R.layout.frg_payment_result_success, container, false).also {
                    AnalyticsTracker
                        .logScreen(requireActivity(), getString(R.string.analytics_verification_success))
                }
            }

            "/failure" -> {
                inflater.inflate(R.layout.frg_payment_result_failed, container, false).also {
                    AnalyticsTracker
                        .logScreen(requireActivity(), getString(R.string.analytics_payment_failed))
                }
            }

            else -> {
                inflater.inflate(R.layout.frg_payment_result_failed, container, false).also {
                    AnalyticsTracker
                        .logScreen(requireActivity(), getString(R.string.analytics_payment_failed))

                    val title = it.findViewById<TextView>(R.id.information_about_payment)
                    // This TextView shadows the state field only inside this block.
                    val state = it.findViewById<TextView>(R.id.state_of_payment)

                    ViewUtils.setText(title, getString(R.string.payment_unknown_state_text))
                    state.text = getString(R.string.payment_unknown_state_title)
                }
            }
        }

        // Bound after the layout is chosen so @OnClick attaches onConfirmClick to confirm_button
        // in whichever view was inflated.
        ButterKnife.bind(this, view)
        return view
    }

    override fun onStop() {
        // Dismissing while the fragment stops can throw IllegalStateException; it is swallowed so
        // super.onStop still runs.
        try {
            dismissLoadingDialog()
        } catch (ignore: IllegalStateException) {
        }

        super.onStop()
    }

    private fun navigateBackToPayment() {
        resetPayerHistory()
        dismissLoadingDialog()
        navigation.navigateTo(R.id.action_payment_result_to_payment)
    }

    private fun dismissLoadingDialog() {
        loadingDialog
            ?.dismiss()
    }

    private fun resetPayerHistory() {
        // Local stored data is cleared first, then the five payer history types are requested
        // again with false as the first argument.
        clearStoredPayment()
        payerHistoryController
            .loadHistory(
                false,
                PayerHistoryType.PAYER_INFO,
                PayerHistoryType.ITEM_FOR_SETTLEMENT,
                PayerHistoryType.PAYMENT_SCHEDULE,
                PayerHistoryType.ACCOUNT_BALANCE,
                PayerHistoryType.ANNUAL_SETTLEMENT
            )
    }

    private fun clearStoredPayment() {
        // Throws if RoboGuice injection in onCreate did not run.
        paymentStorage!!.clearPaymentData()
        paymentStorage!!.clearSettlementData()
        paymentStorage!!.clearScheduleData()
    }

    private fun showLoadingDialog() {
        loadingDialog = MessageDialogFragment(R.string.dialog_loading_data).apply {
            // Not cancelable, so the user cannot close it while the reset is running.
            isCancelable = false
            show(this@PaymentResultFragment.requireActivity().supportFragmentManager, null)
        }
    }

    companion object {
        private const val ARG_STATE = "arg_state"

        /**
         * Stores state under ARG_STATE, the key onCreate insists on.
         */
        @JvmStatic
        fun create(state: String?): PaymentResultFragment =
            FragmentArgs.withArgument(PaymentResultFragment(), ARG_STATE, state)
    }
}
