/*
 * Backs a dashboard screen with Rx streams for badge counts, the selected insuree's label, whether
 * there is more than one insuree, and whether a settlement notice still awaits confirmation. It
 * also builds a flags object for benefit tiles. Each remaining method forwards one action to the
 * navigation controller, the message manager, a support task or a dialog.
 */
package app.dashboard2

import android.content.Context
import androidx.fragment.app.FragmentActivity
import app.base.BaseViewModel
import app.contract.ViewLifecycle
import app.dashboard.BenefitsAdapter
import app.navigation.NavigationController
import app.main.SupportTask
import app.rating.RatingDialogFragment
import com.selnovo.dovera.mp.R
import app.util.isNotNullBlankEmpty
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.MessageManager
import com.selnovo.dovera.mp.core.domain.PrescriptionDataProvider
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.model.isAdult
import com.selnovo.dovera.mp.dashboard.data.NormeNiaNoticeResponse
import domain.AnnualSettlementRepository
import io.reactivex.rxkotlin.Observables
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

class DashboardViewModel  constructor(
    private val context: Context,
    private val insureeManager: InsureeManager,
    private val messageManager: MessageManager,
    private val normeNiaRepository: AnnualSettlementRepository,
    private val prescriptionDataProvider: PrescriptionDataProvider,
    private val navigationController: NavigationController,
    private val ratingController: ViewLifecycle
) : BaseViewModel() {

	/**
	 * Casts the pair's first element to a list and returns its size; a non-list there throws
	 * ClassCastException.
	 */
	private fun pageCount(event: Pair<*, *>): Int {
		val list = event.first as List<*>
		return list.size
	}

	private fun prescriptionRecords(): Observable<Int> {
		return prescriptionDataProvider.getAllPrescriptionRecords()
	}

    private fun firstNameLabel(insuree: Insuree): String {
        return context.getString(R.string.first_name_label, insuree.firstName.orEmpty())
    }

	/**
	 * Pending means a loaded notice with a usable formUrl whose isConfirmed is exactly false; a
	 * null isConfirmed, a blank formUrl or a state that is not yet loaded all give false.
	 */
	private fun isSettlementNoticePending(data: Data<*>): Boolean {
        return data is Loaded<*>
                && (data.value as NormeNiaNoticeResponse).formUrl.isNotNullBlankEmpty()
                && (data.value as NormeNiaNoticeResponse).isConfirmed == false
    }

	private fun hasMultipleInsurees(list: List<Insuree>): Boolean {
		return list.size > 1
	}

	/**
	 * Only SUCCESS and ERROR count as finished, so every other TaskState is dropped before the
	 * count is taken.
	 */
	private fun isTaskFinished(event: Pair<*, *>): Boolean {
		val state = event.second as TaskState
		return state in arrayOf(TaskState.SUCCESS, TaskState.ERROR)
	}

    /**
     * combineLatest waits until both the unread list and the task state have emitted, then
     * re-emits on a change to either; e.g. three unread messages with state SUCCESS yield 3 on the
     * main thread.
     */
    private fun unreadBadgeCount(): Observable<Int> {
        return Observables.combineLatest(
            messageManager.unreadMessages(),
            messageManager.taskStates()
        )
            .filter { isTaskFinished(it) }
            .map { pageCount(it) }
            .observeOn(AndroidSchedulers.mainThread())
    }

	/**
	 * Emits (unread count, prescription record count) pairs, and emits nothing until both sources
	 * have produced a value.
	 */
	fun combinedBadgeState(): Observable<Pair<Int, Int>> {
		return Observables.combineLatest(unreadBadgeCount(), prescriptionRecords())
	}

	fun openNotifications() {
		navigationController.navigateToMessages()
	}

	fun openPrescriptions() {
		navigationController.openPrescriptions()
	}

	fun openDashboard() {
		navigationController.showDialog()
	}

	/**
	 * A null first name is formatted as an empty string, so a label is still produced.
	 */
	fun selectedInsureeNames(): Observable<String> {
		return insureeManager.selectedInsurees().map { firstNameLabel(it) }
	}

	/**
	 * Only asks the message manager to load messages; no screen is opened.
	 */
	fun openPayments() {
		messageManager.loadMessages(context)
	}

	fun settlementNoticePending(): Observable<Boolean> {
		return normeNiaRepository.observe().map { isSettlementNoticePending(it) }
	}

	/**
	 * Reads the flag once at call time; later changes are not pushed to the caller.
	 */
	fun isRatingVisible(): Boolean {
		return ratingController.isActive
	}

	/**
	 * Shows the dialog only when a selected insuree exists and has a non-null icp; otherwise the
	 * call does nothing.
	 */
	fun openInsureeDetail(activity: FragmentActivity) {
		val insuree = insureeManager.selectedInsuree
		val insureeIcp = insuree?.icp
		val dialog = insureeIcp?.let { RatingDialogFragment(it) }
		dialog?.showDialog(activity.supportFragmentManager)
	}

	/**
	 * The arguments are positional: eye benefit, dental package, then any non-adult insuree. The
	 * first two repeat the rules of hasJalsaVex and hasObtaTec in MainMenuViewModel, so
	 * changes belong in both.
	 */
	fun insureeVisibility(): BenefitsAdapter {
        // Example: an adult parent with showJalsaVex true and one insuree gives false for the
        // first flag, and a second insuree makes it true; the third flag ignores the parent's
        // benefit flags.
        return BenefitsAdapter(
            insureeManager.parent?.showJalsaVex == true && (insureeManager.insurees.size > 1 || !insureeManager.parent.isAdult),
            insureeManager.parent?.showObtaTec == true && insureeManager.insurees.any { !it.isAdult },
            insureeManager.insurees.any { !it.isAdult }
        )
    }

	fun openInsuranceCards() {
		navigationController.navigateToBenefits()
	}

	fun openDocuments() {
		navigationController.dismissDialog()
	}

	fun openAppointments() {
		navigationController.openCertificate()
	}

	/**
	 * True only for more than one insuree; an empty or single-entry list maps to false.
	 */
	fun hasInsurees(): Observable<Boolean> {
		return insureeManager.insurees().map { hasMultipleInsurees(it) }
	}

	fun openDentalCare() {
		navigationController.openDentalBenefit()
	}

	fun openVaccinations() {
		navigationController.openSymptomChecker()
	}

	/**
	 * Builds a new SupportTask on every call and starts it at once.
	 */
	fun openSupport() {
		SupportTask(context).execute()
	}

	fun openRating() {
		navigationController.navigateToHealthcare()
	}

	fun openContactForm() {
		navigationController.openInsureeCards()
	}

	fun openPharmacies() {
		navigationController.navigateToMap()
	}
}
