package payerhistory

import android.content.Context
import com.google.inject.Inject
import com.google.inject.Singleton
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.core.data.PaymentData
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage
import com.selnovo.dovera.mp.model.GetPayerItemsResponse
import com.selnovo.dovera.mp.model.rest.PayerHistoryType
import com.selnovo.dovera.mp.networking.service.HistoryBroadcastReceiver
import com.selnovo.dovera.mp.storage.AccountBalanceManager
import java.util.EnumMap

/**
 * Loads the payer history, one task per [PayerHistoryType], stores each part where the payment
 * cards read it and announces every finished load with the part's HistoryBroadcastReceiver
 * broadcast (on success and on error alike).
 */
@Singleton
class PayerHistoryController @Inject constructor() {

    @Inject
    private lateinit var storage: DoveraStateAwareStorage

    @Inject
    private lateinit var accountBalanceManager: AccountBalanceManager

    /**
     * A part with no entry has not been loaded yet (CREATED).
     */
    private val states = EnumMap<PayerHistoryType, TaskState>(PayerHistoryType::class.java)

    /**
     * State of the load that finished last.
     */
    var lastTaskState: TaskState = TaskState.CREATED
        private set

    val loadingCount: Int
        get() = typesIn(TaskState.RUNNING).size

    val errorCount: Int
        get() = typesIn(TaskState.ERROR).size

    val isLoading: Boolean
        get() = loadingCount > 0

    /**
     * Broadcast actions of the parts still loading.
     */
    val activeReceivers: List<String>
        get() = typesIn(TaskState.RUNNING).map { actionOf(it) }

    /**
     * Broadcast actions of the parts whose load failed.
     */
    val failedActions: List<String>
        get() = typesIn(TaskState.ERROR).map { actionOf(it) }

    val loadedNormeNia: TaskState
        get() = stateOf(PayerHistoryType.ANNUAL_SETTLEMENT)

    val accountBalanceState: TaskState
        get() = stateOf(PayerHistoryType.ACCOUNT_BALANCE)

    val paymentScheduleState: TaskState
        get() = stateOf(PayerHistoryType.PAYMENT_SCHEDULE)

    /**
     * State of the payers list.
     */
    val taskState: TaskState
        get() = stateOf(PayerHistoryType.PAYERS)

    /**
     * State of the account balance, read by the actual balance card.
     */
    val state: TaskState
        get() = accountBalanceState

    val isRunning: Boolean
        get() = accountBalanceState == TaskState.RUNNING

    private fun stateOf(type: PayerHistoryType): TaskState = states[type] ?: TaskState.CREATED

    private fun typesIn(state: TaskState) = PayerHistoryType.values().filter { stateOf(it) == state }

    private fun actionOf(type: PayerHistoryType) =
        "com.selnovo.dovera.mp.provider.History" + type.value() + "BroadcastReceiver"

    /**
     * Starts a load of each given part that is not loading already.
     */
    @Synchronized
    fun loadHistory(showDialog: Boolean, vararg types: PayerHistoryType) {
        for (type in types) {
            if (stateOf(type) != TaskState.RUNNING) {
                states[type] = TaskState.RUNNING
                PayerHistoryTask(DoveraApplication.context, showDialog, type).execute()
            }
        }
    }

    /**
     * Loads the parts not loaded yet.
     */
    fun loadInitial() = loadHistory(false, *typesIn(TaskState.CREATED).toTypedArray())

    /**
     * Loads again the parts whose load failed.
     */
    fun resetHistory() = loadHistory(false, *typesIn(TaskState.ERROR).toTypedArray())

    /**
     * Forgets every load state, so the next loadInitial loads everything again.
     */
    @Synchronized
    fun reset() {
        states.clear()
        lastTaskState = TaskState.CREATED
    }

    @Synchronized
    private fun finish(type: PayerHistoryType, state: TaskState) {
        states[type] = state
        lastTaskState = state
        when (type) {
            PayerHistoryType.PAYERS -> HistoryBroadcastReceiver.sendPayersBroadcast()
            PayerHistoryType.ACCOUNT_BALANCE -> HistoryBroadcastReceiver.sendAccountBalanceBroadcast()
            PayerHistoryType.PAYMENT_SCHEDULE -> HistoryBroadcastReceiver.sendPaymentScheduleBroadcast()
            PayerHistoryType.ANNUAL_SETTLEMENT -> HistoryBroadcastReceiver.sendNormeNiaBroadcast()
            PayerHistoryType.PAYER_INFO -> HistoryBroadcastReceiver.sendPayerInfoBroadcast()
            PayerHistoryType.ITEM_FOR_SETTLEMENT -> HistoryBroadcastReceiver.sendItemForSettlementBroadcast()
        }
    }

    /**
     * Each part goes where the cards read it; the PaymentData parts need a stored PaymentData.
     */
    private fun store(type: PayerHistoryType, response: GetPayerItemsResponse) {
        if (accountBalanceManager.paymentData == null) {
            storage.setPaymentData(PaymentData())
        }
        when (type) {
            PayerHistoryType.PAYERS -> accountBalanceManager.setPayerHistory(response.insuranceCategories)
            PayerHistoryType.ACCOUNT_BALANCE -> {
                accountBalanceManager.setAccountBalances2(response.accountBalance)
                accountBalanceManager.setAccountBalanceHistory2(response.accountBalanceHistory)
            }
            PayerHistoryType.PAYMENT_SCHEDULE -> accountBalanceManager.setPaymentsSchedule(response.insurancePremiums)
            PayerHistoryType.ANNUAL_SETTLEMENT -> accountBalanceManager.setNormeNia(response.annualSettlements)
            PayerHistoryType.PAYER_INFO -> {
                accountBalanceManager.setDebtor2(response.debtor)
                accountBalanceManager.setDebtorDescription2(response.debtorDescription)
                accountBalanceManager.setFinancialDiscipline2(response.financialDiscipline)
                accountBalanceManager.setHasPaymentSchedule2(response.hasPaymentSchedule)
                accountBalanceManager.setInsuranceCategories2(response.insuranceCategories)
                accountBalanceManager.setPayerHistoryActual(response.insuranceCategories)
                accountBalanceManager.setWarnings2(response.warnings)
                accountBalanceManager.paymentData.setActiveComfortPay(response.activeComfortPay)
                // The advance premium card re-reads it on the payer info broadcast.
                storage.advancePremium = response.advancePremium
            }
            PayerHistoryType.ITEM_FOR_SETTLEMENT -> {
                accountBalanceManager.setItemsForSettlement2(response.itemsForSettlement)
                accountBalanceManager.setLatestPayment2(response.latestPayment)
            }
        }
        // Handed on, so that the observers of the stored PaymentData (the payment tab's badge) see the part.
        storage.setPaymentData(accountBalanceManager.paymentData)
    }

    private inner class PayerHistoryTask(
        context: Context,
        showDialog: Boolean,
        private val type: PayerHistoryType
    ) : BaseAsyncTask<GetPayerItemsResponse>(context, showDialog) {

        override fun call(): GetPayerItemsResponse = connector.get(
            buildEnvironment.payerHistory,
            RequestParams().also { it.add("type", type.value()) },
            GetPayerItemsResponse::class.java
        )

        override fun onSuccess(result: GetPayerItemsResponse) {
            store(type, result)
            finish(type, TaskState.SUCCESS)
        }

        /**
         * The card of the part shows the failure; no error dialog.
         */
        override fun onError(errorCode: ErrorCode, t: Throwable) = finish(type, TaskState.ERROR)
    }
}
