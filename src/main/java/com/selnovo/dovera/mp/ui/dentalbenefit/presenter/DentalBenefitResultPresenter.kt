/*
 * Builds the result screen for the selected dental benefit application as reactive streams (an
 * icon, a title, a formatted description and whether the continue button shows) and handles that
 * screen's back, continue and rating actions. Each stream uses combineLatest over the provider's
 * selected application and selected person, so it emits again whenever either selection changes.
 * The person's notEnabledReason is turned into a DentalBenefitNotEnabledReason and checked against
 * the application status in a fixed order. The actions change the provider's selection and the
 * activity's fragment back stack.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit.presenter

import android.view.View
import androidx.fragment.app.FragmentActivity
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState
import com.selnovo.dovera.mp.core.data.DentalBenefitDataSummary
import com.selnovo.dovera.mp.core.data.DentalBenefitEmptyApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitNotEnabledReason
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataProvider
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitActivity
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitReceiptFragment
import com.google.inject.Inject
import app.rating.RatingDialogFragment
import io.reactivex.Observable
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function3
import java.util.Calendar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import app.contract.ViewLifecycle
import app.util.DateTimeUtil

class DentalBenefitResultPresenter @Inject constructor() : KoinComponent {

    /**
     * Resolved through Koin rather than the injected fields below; when its isReady is true the
     * rating dialog is not shown.
     */
    private val ratingVisibilityController: ViewLifecycle by inject()

    @Inject
    lateinit var dentalBenefitDataProvider: DentalBenefitDataProvider

    @Inject
    lateinit var receiptPresenter: DentalBenefitReceiptPresenter

    fun icons(): Observable<Int> {
        // The order of checks matters: STATUS_N and UNKNOWN are tested before the general-exam
        // check. For example, STATUS_I with R_GENERAL_EXAM_MISSING gives ic_mouse, STATUS_I with
        // any other reason keeps the ic_dog default, and STATUS_D always keeps ic_dog.
        return Observable.combineLatest(dentalBenefitDataProvider.selectedApplication(), dentalBenefitDataProvider.selectedPerson().map { PersonItem -> DentalBenefitNotEnabledReason.getType(PersonItem.notEnabledReason) }, BiFunction { ticketStatus: Any, reason ->
            val ticket = ticketStatus as DentalBenefitApplication
            val reason1: DentalBenefitNotEnabledReason = reason
            val state: DentalBenefitApplicationState = ticket.applicationStatusType
            var img = R.drawable.ic_dog
            if (state == DentalBenefitApplicationState.STATUS_N || state == DentalBenefitApplicationState.UNKNOWN) {
                img = R.drawable.ic_cow
            } else if (isFinishingApplicationWithGeneralExamMissing(state, reason1)) {
                img = R.drawable.ic_mouse
            } else if (state == DentalBenefitApplicationState.STATUS_C) {
                img = R.drawable.ic_bunny
            } else if (state != DentalBenefitApplicationState.STATUS_I && state != DentalBenefitApplicationState.STATUS_D) {
                img = R.drawable.ic_tick_round_green
            }
            img
        })
    }

    fun titles(): Observable<Int> {
        // The general-exam check comes first, so UNKNOWN with R_GENERAL_EXAM_MISSING gives
        // no_general_exam. STATUS_N reaches registered_no_exam only when its reason is
        // R_PREV_EXAM_MISSING. The filter after the combiner drops any emitted View.NO_ID.
        return Observable.combineLatest(dentalBenefitDataProvider.selectedApplication(), dentalBenefitDataProvider.selectedPerson().map { PersonItem -> DentalBenefitNotEnabledReason.getType(PersonItem.notEnabledReason) }, BiFunction { ticketStatus: Any, reason ->
            val state = (ticketStatus as DentalBenefitApplication).applicationStatusType
            val message: Int
            message = if (isFinishingApplicationWithGeneralExamMissing(state, reason as DentalBenefitNotEnabledReason)) {
                R.string.dental_benefit_result_no_general_exam
            } else if (isMidStepWithDentalExamOK(state, reason)) {
                R.string.dental_benefit_result_title_registered
            } else if (state == DentalBenefitApplicationState.STATUS_N || state == DentalBenefitApplicationState.UNKNOWN) {
                R.string.dental_benefit_result_title_registered_no_exam
            } else if (state == DentalBenefitApplicationState.STATUS_C) {
                R.string.dental_benefit_result_title_need_prev_exam
            } else if (state == DentalBenefitApplicationState.STATUS_I) {
                R.string.dental_benefit_result_title_awaiting_examination
            } else if (state == DentalBenefitApplicationState.STATUS_D) {
                R.string.dental_benefit_result_title_need_receipt
            } else {
                R.string.glb_empty
            }
            message
        }).filter { e ->
            e == null || e != View.NO_ID
        }
    }

    fun descriptions(): Observable<String> {
        // selectedPerson is subscribed twice: once cast to DentalBenefitDataSummary for the exam
        // interval and once mapped to the reason. The final map formats the chosen string resource
        // with the paired value as its single argument.
        return Observable.combineLatest(dentalBenefitDataProvider.selectedApplication(), dentalBenefitDataProvider.selectedPerson(), dentalBenefitDataProvider.selectedPerson().map { PersonItem -> DentalBenefitNotEnabledReason.getType(PersonItem.notEnabledReason) }, Function3 { applicationStatus: Any, dentalBenefitData, reason ->
            val ticket = applicationStatus as DentalBenefitApplication
            // This is December 31 of the current year, keeping the current time of day.
            val endOfYear = Calendar.getInstance()
            endOfYear[Calendar.MONTH] = Calendar.DECEMBER
            endOfYear[Calendar.DAY_OF_MONTH] = 31
            // The non-null assertion throws inside the stream if the formatter returns null.
            val endOfYearString = DateTimeUtil.formatAsShortDate(endOfYear)!!
            val ninetyDays = Calendar.getInstance()
            // All factors are Long because 90 days in milliseconds, 7,776,000,000, would overflow
            // Int.
            ninetyDays.timeInMillis += 90L * 24L * 60L * 60L * 1000L
            val ninetyDaysString = DateTimeUtil.formatAsShortDate(ninetyDays)!!
            // If there is no filing date, this stays at now.
            val filingDate = Calendar.getInstance()
            if (ticket.applicationFilingDate != null) {
                filingDate.time = ticket.applicationFilingDate!!
            }
            // Example: a filing date of January 10 with gpexamIntervalEndDays of 30 gives February
            // 9.
            filingDate.add(Calendar.DAY_OF_YEAR, (dentalBenefitData as DentalBenefitDataSummary).gpexamIntervalEndDays)
            getDescription(ticket.applicationStatusType, endOfYearString, ninetyDaysString, DateTimeUtil.formatAsShortDate(filingDate).orEmpty(), reason as DentalBenefitNotEnabledReason)
        }).map { e ->
            DoveraApplication.context.getString(e.first!!, e.second)
        }
    }

    /**
     * Checks the current selection synchronously, not through a stream, using equality where
     * showRatingIfApplicable uses identity.
     */
    fun showRating(): Boolean {
        return dentalBenefitDataProvider.getSelectedApplication().applicationStatusType == DentalBenefitApplicationState.STATUS_I
    }

    fun showRatingIfApplicable(activity: FragmentActivity, icp: String) {
        if (ratingVisibilityController.isReady || dentalBenefitDataProvider.getSelectedApplication().applicationStatusType !== DentalBenefitApplicationState.STATUS_I) {
            return
        }
        RatingDialogFragment(icp).showDialog(activity.supportFragmentManager)
    }

    /**
     * Replaces the selection with an empty application before running the provider's tasks. It
     * then pops the back stack until one entry remains.
     */
    fun onBackPressed(activity: FragmentActivity) {
        dentalBenefitDataProvider.selectApplication(DentalBenefitEmptyApplication())
        dentalBenefitDataProvider.executeTasks(activity)
        val fm = activity.supportFragmentManager
        // popBackStackImmediate pops synchronously, so the count drops on each pass. A plain
        // popBackStack would leave the count unchanged and the loop would never end.
        while (fm.backStackEntryCount > 1) {
            fm.popBackStackImmediate()
        }
    }

    /**
     * Follows the same check order as titles and returns the string resource paired with its
     * format argument. The argument is null where the text needs none. The fallback passes the
     * state itself.
     */
    private fun getDescription(state: DentalBenefitApplicationState, endOfYearString: String, ninetyDaysString: String, generalExamIntervalDate: String, reason: DentalBenefitNotEnabledReason): Pair<Int, Any?> {
        var msg: Pair<Int, Any?>
        msg = if (isFinishingApplicationWithGeneralExamMissing(state, reason)) {
            Pair(R.string.dental_benefit_application_description_general_exam, generalExamIntervalDate)
        } else if (isMidStepWithDentalExamOK(state, reason)) {
            Pair(R.string.dental_benefit_result_description_registered, null)
        } else if (state == DentalBenefitApplicationState.STATUS_N || state == DentalBenefitApplicationState.UNKNOWN) {
            Pair(R.string.dental_benefit_result_description_registered_no_exam, endOfYearString)
        } else if (state == DentalBenefitApplicationState.STATUS_C) {
            Pair(R.string.dental_benefit_result_description_need_prev_exam, null)
        } else if (state == DentalBenefitApplicationState.STATUS_I) {
            Pair(R.string.dental_benefit_result_description_awaiting_examination, ninetyDaysString)
        } else if (state == DentalBenefitApplicationState.STATUS_D) {
            Pair(R.string.dental_benefit_result_description_need_receipt, ninetyDaysString)
        } else {
            Pair(R.string.dental_benefit_unknown_state, state)
        }
        return msg
    }

    /**
     * Example: STATUS_N with R_GENERAL_EXAM_MISSING returns true, while STATUS_N with
     * R_PREV_EXAM_MISSING returns false.
     */
    private fun isMidStepWithDentalExamOK(state: DentalBenefitApplicationState, reason: DentalBenefitNotEnabledReason): Boolean {
        return state == DentalBenefitApplicationState.STATUS_N && reason !== DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING
    }

    /**
     * This is never true for STATUS_N, so it and isMidStepWithDentalExamOK cannot both hold for
     * the same input.
     */
    private fun isFinishingApplicationWithGeneralExamMissing(state: DentalBenefitApplicationState, reason: DentalBenefitNotEnabledReason): Boolean {
        return state != DentalBenefitApplicationState.STATUS_N && reason === DentalBenefitNotEnabledReason.R_GENERAL_EXAM_MISSING
    }

    fun flowButtonVisibility(): Observable<Boolean> {
        // Uses the same condition as isMidStepWithDentalExamOK, written here with identity
        // comparison.
        return Observable.combineLatest(dentalBenefitDataProvider.selectedApplication(), dentalBenefitDataProvider.selectedPerson().map { PersonItem -> DentalBenefitNotEnabledReason.getType(PersonItem.notEnabledReason) }, BiFunction { applicationStatus: Any, reason ->
            val ticket = applicationStatus as DentalBenefitApplication
            ticket.applicationStatusType === DentalBenefitApplicationState.STATUS_N && reason !== DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING
        })
    }

    fun continueFlow(activity: DentalBenefitActivity) {
        // Clears the receipt presenter before its fragment is shown again.
        receiptPresenter.reset()
        val application = dentalBenefitDataProvider.getSelectedApplication()
        // The raw status value is overwritten, and the application is then re-selected so the
        // provider's subscribers receive the change.
        application.applicationStatus = DentalBenefitApplicationState.STATUS_I.value
        dentalBenefitDataProvider.selectApplication(application)
        activity.resetSelectedFiles()
        val fm = activity.supportFragmentManager
        // The two pops are queued asynchronously and run before the add transaction that follows,
        // so the receipt fragment replaces the top two entries.
        fm.popBackStack()
        fm.popBackStack()
        val transaction = fm.beginTransaction()
        transaction.add(R.id.container, DentalBenefitReceiptFragment())
        transaction.addToBackStack("")
        // Allows the commit even after the activity state is saved; in that case the change can be
        // lost on restore.
        transaction.commitAllowingStateLoss()
    }

}
