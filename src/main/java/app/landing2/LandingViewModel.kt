/*
 * Exposes observables the landing screen subscribes to and routes each RedirectIntent to the
 * matching navigator call. The contact-dialog decision combines user data, the parent insuree and
 * the pending contact update. The payment reminder checks stored payment data against installment
 * counts. Payment redirects go through a relay with a one-shot pending flag, and every handled
 * intent is cleared from its repository afterwards.
 */
package app.landing2

import android.content.Context
import android.os.Bundle
import app.base.BaseViewModel
import app.remote.UpdateContactRequestRepository
import app.remote.UpdateContactsTask
import app.remote.UserDataRepository
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DoveraStateAwareStorage
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.model.RedirectIntent
import com.selnovo.dovera.mp.feature.landing.data.UpdateContactRequest
import com.selnovo.dovera.mp.model.UserDataResponse
import com.selnovo.dovera.mp.notifications.NotificationClickedBroadcastReceiver
import com.selnovo.dovera.mp.storage.AccountBalanceManager
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import com.selnovo.dovera.mp.ui.messages.MessageListFragment
import com.google.inject.Inject
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import roboguice.RoboGuice

class LandingViewModel(
    private val insureeManager: InsureeManager,
    private val context: Context,
    private val userDataResponseRepository: UserDataRepository,
    private val updateContactsRequestRepository: UpdateContactRequestRepository,
    private val navigationController: AppNavigator,
    private val redirectIntentRepository: RedirectIntentRepository,
    private val storageController: PreferenceManager
) :
    BaseViewModel() {

    /**
     * Filled by the init block rather than the constructor, so reading it or paymentManager before
     * injection completes throws for an uninitialized lateinit property.
     */
    @Inject
    private lateinit var doveraStateAwareStorage: DoveraStateAwareStorage

    @Inject
    private lateinit var paymentManager: AccountBalanceManager

    init {
        // Must finish before observePaymentReminder is called, because that method reads both
        // injected fields.
        RoboGuice.getInjector(context).injectMembersWithoutViews(this)
    }

    private val navigationRelay: BehaviorRelay<Unit> = BehaviorRelay.create()
    /**
     * Set only by a PaymentRedirect and reset by the first Unit that passes
     * observeNavigationRequests.
     */
    private var paymentNavigationPending = false

    private fun checkContactsDialog(
        userData: Data<UserDataResponse>,
        parent: Insuree,
        updateContacts: UpdateContactRequest
    ): Boolean {
        // Needs two or more numbers; a null list counts as none.
        val isContactMissing = (parent.phoneNumbers?.size ?: 0) >= 2 && !updateContacts.hasPhoneNumber()
        // Example: a parent with 3 e-mails and an update request without an e-mail gives true.
        val isEmailMissing = (parent.emails?.size ?: 0) >= 2 && !updateContacts.hasEmail()

        // With no phone number and a single e-mail, that e-mail is submitted as the contact right away
        if (parent.phoneNumbers.isNullOrEmpty() && parent.emails?.size == 1 && !updateContacts.hasEmail()) {
            updateContactsRequestRepository.store(
                UpdateContactRequest().apply {
                    addEmailAddress(insureeManager.parent?.emails?.get(0))
                }
            )

            // This store-and-execute side effect runs on every combined emission where the
            // condition above holds, not just the first.
            UpdateContactsTask(context).execute()
        }

        // The auto-submit above runs whatever the user data state is, but the dialog is requested
        // only once user data is Loaded.
        return userData is Loaded && (isContactMissing || isEmailMissing)
    }

    /**
     * A new subscriber receives the relay's replayed Unit, but it passes only while the flag is
     * still true. Resubscribing after it was consumed yields nothing.
     */
    fun observeNavigationRequests(): Observable<Unit> =
        navigationRelay.hide()
            .filter { paymentNavigationPending }
            .doOnNext { paymentNavigationPending = false }

    fun handleRedirectIntent(intent: RedirectIntent) {
        if (intent == RedirectIntent.CallCenterRedirect) {
            navigationController.dismissDialog()
        } else if (intent is RedirectIntent.MessageDetailRedirect) {
            navigationController.navigateToMessages(Bundle().apply {
                putString(
                    NotificationClickedBroadcastReceiver.messageIdExtra,
                    intent.value
                )
            })
        } else if (intent == RedirectIntent.MessagesRedirect) {
            // Prevents opening the messages list again when it is already the current fragment.
            if (navigationController.getCurrentFragment() !is MessageListFragment) {
                navigationController.navigateToMessages()
            }
        } else if (intent == RedirectIntent.PrescriptionsRedirect) {
            navigationController.openPrescriptions()
        } else if (intent == RedirectIntent.ProvidedPrescriptionsRedirect) {
            navigationController.openPrescriptions(
                Bundle().apply {
                    putBoolean(
                        NotificationClickedBroadcastReceiver.showMedicationExtra,
                        true
                    )
                }
            )
        } else if (intent == RedirectIntent.NormeNiaNoticeSuccess) {
            navigationController.navigateToSettlementThankYou()
        } else if (intent == RedirectIntent.PaymentRedirect) {
            // BehaviorRelay keeps this Unit for a later subscriber; the pending flag lets
            // observeNavigationRequests pass it on once.
            paymentNavigationPending = true
            navigationRelay.accept(Unit)
        } else if (intent is RedirectIntent.PaymentInfoRedirect) {
            navigationController.navigateToPaymentResult(Bundle().apply {
                putString("arg_state", intent.value)
            })
        }
        // Runs after every branch, including an intent that matches none of them.
        redirectIntentRepository.clear()
    }

    fun observeRedirectIntents(): Observable<RedirectIntent> {
        return redirectIntentRepository.observe()
    }

    fun observePaymentReminder(): Observable<Boolean> =
        doveraStateAwareStorage.paymentData().map { paymentData ->
            paymentData.isDebtor() == true && ((!paymentData.hasPaymentSchedule()) || (paymentManager.countOverdueInstallments() > 0 || (paymentData.hasPaymentSchedule() && paymentManager.countUpcomingInstallments() > 0)))
        }

    /**
     * distinctUntilChanged followed by the true filter emits true only on the first true or after
     * a preceding false. Repeated trues are dropped and false is never emitted.
     */
    fun observeContactsDialog(): Observable<Boolean> =
        Observable.combineLatest(
            userDataResponseRepository.observe(),
            insureeManager.parents(),
            updateContactsRequestRepository.observe()
        ) { userData, parent, updateContacts ->
            checkContactsDialog(
                userData,
                parent,
                updateContacts
            )
        }.distinctUntilChanged().filter { it == true }
}
