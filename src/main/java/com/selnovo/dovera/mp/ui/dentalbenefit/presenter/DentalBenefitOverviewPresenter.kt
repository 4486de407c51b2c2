/*
 * Drives the dental benefit overview screen. It derives the selected subject's benefit summary
 * from provider data and the insuree selection, sorts it into one BenefitState, and exposes Rx
 * streams for texts, visibilities and icons, plus click handlers that navigate. Data flows from
 * selectedSubjects() into selectedSubjectData, then through benefitStates() into benefitState;
 * both methods must be called before streams reading those relays emit anything. afterInject
 * re-emits the current summary whenever the selected subject id changes. History loading and
 * expansion are tracked separately, through provider task states and historyState.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit.presenter

import android.app.Activity
import android.content.Context
import android.text.Spanned
import app.util.isNotNull
import app.util.toSpannedHtml as toHtmlSpanned
import com.selnovo.dovera.mp.DoveraApplication
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitApplicationState
import com.selnovo.dovera.mp.core.data.DentalBenefitData
import com.selnovo.dovera.mp.core.data.DentalBenefitDataFactory
import com.selnovo.dovera.mp.core.data.DentalBenefitDataSummary
import com.selnovo.dovera.mp.core.data.DentalBenefitNotEnabledReason
import com.selnovo.dovera.mp.core.data.TaskState
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataProvider
import com.selnovo.dovera.mp.core.domain.DentalBenefitHistoryTask
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.RedirectIntent
import com.selnovo.dovera.mp.core.model.isChild
import com.selnovo.dovera.mp.core.model.isParent
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitActivity
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitApplicationFragment
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitDetailFragment
import com.selnovo.dovera.mp.ui.dentalbenefit.DentalBenefitReceiptFragment
import com.selnovo.dovera.mp.ui.dentalbenefit.FileAttachmentFragment
import com.google.inject.Inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import v4.ToInsureFragment
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.android.schedulers.AndroidSchedulers

const val MORE_ABOUT_CONTRIBUTION_URL = "http://www.insurer.example/zuby"

class DentalBenefitOverviewPresenter @Inject constructor() : KoinComponent {

    /**
     * Koin's inject() is lazy: the instance is looked up on first access, not at construction.
     */
    private val insureeManager: InsureeManager by inject()
    /**
     * Guice field injection. Because the field is lateinit, reading it before injection throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    private lateinit var dentalBenefitDataProvider: DentalBenefitDataProvider
    private val photoStorage: PhotoStorage by inject()
    private val redirectIntentRepository: RedirectIntentRepository by inject()

    /**
     * Classifies the selected subject. Paired values differ by viewer: the plain one when the
     * selected insuree is a non-child parent account, the _CHILD one otherwise. The debtor and
     * uncovered-period pairs are the exception; they come from separate parent reasons.
     * S_EU_INSURED has no pair, and S_UNKNOWN is the fallback.
     */
    enum class BenefitState {
        S_DEBTOR, S_DEBTOR_CHILD,
        S_UNCOVERED_PERIOD, S_UNCOVERED_PERIOD_CHILD,
        S_EU_INSURED,
        S_INACTIVE, S_INACTIVE_CHILD,
        S_PREV_EXAM_MISSING, S_PREV_EXAM_MISSING_ON_CHILD,
        S_GENERAL_EXAM_MISSING, S_GENERAL_EXAM_MISSING_CHILD,
        S_PREV_EXAM_IN_PROCESS, S_PREV_EXAM_IN_PROCESS_CHILD,
        S_IS_ELIGIBLE, S_IS_ELIGIBLE_CHILD,
        S_HAS_SPENT_REFUNDS, S_HAS_SPENT_REFUNDS_CHILD,
        S_UNKNOWN
    }

    /**
     * Summary of the currently selected subject, fed only by selectedSubjects(). Its value is null
     * until the first summary arrives, and as a BehaviorRelay it replays the latest summary to
     * each new subscriber.
     */
    private val selectedSubjectData = BehaviorRelay.create<DentalBenefitDataSummary>()
    /**
     * Fed only by benefitStates(), one state per summary, so whenever it has a value,
     * selectedSubjectData has one too.
     */
    private val benefitState = BehaviorRelay.create<BenefitState>()
    /**
     * Whether the history section is expanded. It starts false, so its value is never null.
     */
    private val historyState = BehaviorRelay.createDefault(false)

    @Inject
    fun afterInject() {
        // Guice calls @Inject methods after field injection. Each selected-id emission re-sends
        // the current summary, because selectedSubjects() drops an unchanged summary through
        // distinctUntilChanged.
        insureeManager.selectedSubjectIds().subscribe { refreshSelectedSubject() }
    }

    /**
     * Emits nothing until both the provider history and a summary have arrived, then recomputes
     * when either one emits. For example, switching subject re-filters the same history for the
     * new subjectId.
     */
    fun applicationHistory(): Observable<List<DentalBenefitApplication>> {
        val historyData = dentalBenefitDataProvider.dentalBenefitHistory()
        val subjectIds = selectedSubjectData.map { it.subjectId }
        return Observables.combineLatest(
            historyData,
            subjectIds
        ) { result, subjectId -> result.findHistoryBySubjectId(subjectId) }
    }

    /**
     * The loader shows for CREATED and RUNNING and the list for SUCCESS and ERROR; any other
     * state, such as WAITING, hides both.
     */
    fun applicationsHistoryLoadingVisibility(): Observable<Boolean> =
        dentalBenefitDataProvider.dentalBenefitHistoryTaskStates()
            .map { it in arrayOf(TaskState.CREATED, TaskState.RUNNING) }

    fun applicationsHistoryVisibility(): Observable<Boolean> =
        dentalBenefitDataProvider.dentalBenefitHistoryTaskStates()
            .map { it in arrayOf(TaskState.SUCCESS, TaskState.ERROR) }

    /**
     * hasChildren() is read once, when this is called; later changes are not reflected.
     */
    fun avatarLayoutVisibility(): Observable<Boolean> = Observable.just(insureeManager.hasChildren())

    /**
     * Starts feeding benefitState and returns the Disposable. Cases are tested top to bottom and
     * the first match wins, so not-enabled reasons outrank eligibility. For example, a parent
     * summary with both R_INACTIVE and R_PREV_EXAM_MISSING becomes S_INACTIVE.
     */
    fun benefitStates() = selectedSubjectData
        .switchMap { selectedPerson ->
            Observable.just(insureeManager.selectedInsuree?.let { !it.isChildAccount && it.isParent } ?: false)
                .map { isParent -> when {

                    // isParent comes from the selected insuree at each summary. A child account,
                    // or no insuree at all, gives false and picks the _CHILD variants. The debtor,
                    // uncovered-period and EU cases ignore it.
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_DEBTOR) -> BenefitState.S_DEBTOR
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_DEBTOR_PARENT) -> BenefitState.S_DEBTOR_CHILD
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_UNCOVERED_PERIOD) -> BenefitState.S_UNCOVERED_PERIOD
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_UNCOVERED_PERIOD_PARENT) -> BenefitState.S_UNCOVERED_PERIOD_CHILD
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_EU_INSURED) -> BenefitState.S_EU_INSURED
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_INACTIVE) && isParent -> BenefitState.S_INACTIVE
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_INACTIVE) -> BenefitState.S_INACTIVE_CHILD
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_GENERAL_EXAM_MISSING) && isParent -> BenefitState.S_GENERAL_EXAM_MISSING
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_GENERAL_EXAM_MISSING) -> BenefitState.S_GENERAL_EXAM_MISSING_CHILD
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING) && isParent -> BenefitState.S_PREV_EXAM_MISSING
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_PREV_EXAM_MISSING) -> BenefitState.S_PREV_EXAM_MISSING_ON_CHILD
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_PREV_EXAM_VERIF_IN_PROCESS) && isParent -> BenefitState.S_PREV_EXAM_IN_PROCESS
                    selectedPerson.isNotEnabledReason(DentalBenefitNotEnabledReason.R_PREV_EXAM_VERIF_IN_PROCESS) -> BenefitState.S_PREV_EXAM_IN_PROCESS_CHILD
                    // Eligibility is considered only when none of the not-enabled reasons above
                    // matched, and spent refunds only after that.
                    selectedPerson.isEligibleForRefund() && isParent -> BenefitState.S_IS_ELIGIBLE
                    selectedPerson.isEligibleForRefund() -> BenefitState.S_IS_ELIGIBLE_CHILD
                    selectedPerson.hasSpentAllRefunds() && isParent -> BenefitState.S_HAS_SPENT_REFUNDS
                    selectedPerson.hasSpentAllRefunds() -> BenefitState.S_HAS_SPENT_REFUNDS_CHILD
                    else -> BenefitState.S_UNKNOWN
                } }
        }
        // no distinctUntilChanged: a reselected subject has to emit its state again
        .subscribe { benefitState.accept(it) }

    /**
     * distinctUntilChanged stops the same colour from being re-sent each time a reselected subject
     * re-emits its state.
     */
    fun callToActionBackgroundTint(): Observable<Int> = benefitState
        .map { if (it in listOf(BenefitState.S_INACTIVE, BenefitState.S_INACTIVE_CHILD)) R.color.insureColor else R.color.colorSecondary }
        .distinctUntilChanged()

    /**
     * take(1) acts only on the current state, replayed by the relay, and then completes. If there
     * is no state yet, it waits for the first one.
     */
    fun callToActionClicked(activity: DentalBenefitActivity) = benefitState
        .take(1)
        .subscribe { state ->
            when (state) {
                BenefitState.S_DEBTOR, BenefitState.S_DEBTOR_CHILD -> {
                    // For debtors, a payment redirect is stored in the repository before this
                    // activity finishes.
                    redirectIntentRepository.store(RedirectIntent.PaymentRedirect)
                    activity.finish()
                }
                // ToInsureFragment goes on the back stack, so back returns to the overview.
                BenefitState.S_INACTIVE, BenefitState.S_INACTIVE_CHILD -> activity.supportFragmentManager.beginTransaction()
                    .replace(R.id.container, ToInsureFragment())
                    .addToBackStack(null)
                    .commit()
                BenefitState.S_PREV_EXAM_MISSING, BenefitState.S_PREV_EXAM_MISSING_ON_CHILD,
                BenefitState.S_GENERAL_EXAM_MISSING, BenefitState.S_GENERAL_EXAM_MISSING_CHILD,
                BenefitState.S_IS_ELIGIBLE, BenefitState.S_IS_ELIGIBLE_CHILD -> {
                    // Opens a blank application in status N with the summary's
                    // newApplicationToken. The !! holds because benefitState is only ever emitted
                    // from a selectedSubjectData value.
                    activity.resetSelectedFiles()
                    showApplicationFragment(DentalBenefitApplication(selectedSubjectData.value!!.newApplicationToken, DentalBenefitApplicationState.STATUS_N.value),
                        activity, DentalBenefitApplicationFragment())
                }
                else -> {
                }
            }
        }

    /**
     * States with no button text map to -1 and are filtered out, so the button keeps its last text
     * instead of receiving an invalid resource id.
     */
    fun callToActionTexts(): Observable<Int> = benefitState
        .map { when (it) {
            BenefitState.S_DEBTOR, BenefitState.S_DEBTOR_CHILD -> R.string.dental_benefit_pay_debt
            BenefitState.S_INACTIVE -> R.string.dental_benefit_insure
            BenefitState.S_INACTIVE_CHILD -> R.string.dental_benefit_insure_child
            BenefitState.S_PREV_EXAM_MISSING, BenefitState.S_PREV_EXAM_MISSING_ON_CHILD,
            BenefitState.S_GENERAL_EXAM_MISSING, BenefitState.S_GENERAL_EXAM_MISSING_CHILD,
            BenefitState.S_IS_ELIGIBLE, BenefitState.S_IS_ELIGIBLE_CHILD -> R.string.dental_benefit_apply
            else -> -1
            }
        }
        .filter { it != -1 }
        .distinctUntilChanged()

    /**
     * && binds tighter than ||, which gives three visible cases: S_DEBTOR and the inactive states;
     * the apply states, only when enabledRefund is true; and S_DEBTOR_CHILD, only when the
     * selected insuree isn't a child account. For example, S_IS_ELIGIBLE with enabledRefund false
     * stays hidden. Nothing emits until all three sources have emitted.
     */
    fun callToActionVisibility(): Observable<Boolean> = Observables
        .combineLatest(insureeManager.selectedInsurees(), benefitState, selectedSubjectData) { insuree, state, subject ->
            state in listOf(BenefitState.S_DEBTOR, BenefitState.S_INACTIVE, BenefitState.S_INACTIVE_CHILD) ||
                state in listOf(BenefitState.S_PREV_EXAM_MISSING, BenefitState.S_PREV_EXAM_MISSING_ON_CHILD, BenefitState.S_GENERAL_EXAM_MISSING, BenefitState.S_GENERAL_EXAM_MISSING_CHILD, BenefitState.S_IS_ELIGIBLE, BenefitState.S_IS_ELIGIBLE_CHILD) && subject.enabledRefund ||
                state == BenefitState.S_DEBTOR_CHILD && !insuree.isChildAccount
         }
        .distinctUntilChanged()

    fun confirmApplicationCallToActionClick(activity: DentalBenefitActivity,
                                            application: DentalBenefitApplication) {
        val fragment: FileAttachmentFragment<*> = when (application.applicationStatusType) {
            DentalBenefitApplicationState.STATUS_N -> DentalBenefitApplicationFragment()
            DentalBenefitApplicationState.STATUS_I, DentalBenefitApplicationState.STATUS_D -> DentalBenefitReceiptFragment.newInstance()
            else -> DentalBenefitDetailFragment.newInstance()
        }

        showApplicationFragment(application, activity, fragment)
    }

    /**
     * Selects the person and the application in the provider before the fragment is added.
     * selectPerson gets a one-item Observable of the current summary, not the summary value
     * itself.
     */
    private fun showApplicationFragment(application: DentalBenefitApplication,
                                        dentalBenefitActivity: DentalBenefitActivity, fragment: LayoutFragment) {
        dentalBenefitDataProvider.selectPerson(selectedSubjectData.take(1))
        dentalBenefitDataProvider.selectApplication(application)
        dentalBenefitActivity.resetSelectedFiles()
        dentalBenefitActivity.addFragment(fragment)
    }

    /**
     * The exact complement of loadingComponentVisibility: the data container shows only on
     * SUCCESS.
     */
    fun dataBenefitContainerVisibility(): Observable<Boolean> =
        dentalBenefitDataProvider.dentalBenefitDataTaskStates().map { it == TaskState.SUCCESS }

    /**
     * Picks a hint template and arguments per state. The general-exam hints take
     * gpexamIntervalEndDays, and the child one also takes the insuree's first name, empty when
     * there is none. Other states use glb_empty, and a null context formats to an empty string.
     * Re-emits when either input changes, with no deduplication.
     */
    fun descriptionHintTexts(context: Context?): Observable<Spanned> = Observable
        .combineLatest(benefitState, selectedSubjectData) { benefitState, dentalBenefitData ->
            when (benefitState) {
                BenefitState.S_PREV_EXAM_MISSING -> Pair(R.string.dental_benefit_description_prev_exam_hint, emptyArray<Any>())
                BenefitState.S_PREV_EXAM_MISSING_ON_CHILD -> Pair(R.string.dental_benefit_description_prev_exam_child_hint, emptyArray<Any>())
                BenefitState.S_GENERAL_EXAM_MISSING -> Pair(R.string.dental_benefit_description_general_exam_hint,
                    arrayOf(dentalBenefitData.gpexamIntervalEndDays))
                BenefitState.S_GENERAL_EXAM_MISSING_CHILD -> Pair(R.string.dental_benefit_description_general_child_exam_hint,
                    arrayOf(insureeManager.selectedInsuree?.firstName.orEmpty(), dentalBenefitData.gpexamIntervalEndDays))
                BenefitState.S_PREV_EXAM_IN_PROCESS -> Pair(R.string.dental_benefit_description_prev_exam_in_process_hint, emptyArray<Any>())
                BenefitState.S_PREV_EXAM_IN_PROCESS_CHILD -> Pair(R.string.dental_benefit_description_prev_exam_in_process_child_hint, emptyArray<Any>())
                BenefitState.S_UNCOVERED_PERIOD, BenefitState.S_UNCOVERED_PERIOD_CHILD -> Pair(R.string.dental_benefit_description_uncovered_period_hint, emptyArray<Any>())
                else -> Pair(R.string.glb_empty, emptyArray<Any>())
            }
        }
        .map { resPair -> context?.getString(resPair.first, *resPair.second).orEmpty().toHtmlSpanned() }

    /**
     * Must list exactly the states that have a hint in descriptionHintTexts. Otherwise an empty
     * hint would show, or a real one would stay hidden.
     */
    fun descriptionHintVisibility(): Observable<Boolean> = benefitState
        .map {
            it in listOf(
                BenefitState.S_PREV_EXAM_MISSING, BenefitState.S_PREV_EXAM_MISSING_ON_CHILD,
                BenefitState.S_GENERAL_EXAM_MISSING, BenefitState.S_GENERAL_EXAM_MISSING_CHILD,
                BenefitState.S_UNCOVERED_PERIOD, BenefitState.S_UNCOVERED_PERIOD_CHILD,
                BenefitState.S_PREV_EXAM_IN_PROCESS, BenefitState.S_PREV_EXAM_IN_PROCESS_CHILD
            )
        }

    /**
     * zip pairs emissions by position, so each source must emit once per summary to stay aligned.
     * All six do, since each is derived one-to-one from selectedSubjectData. subName reads the
     * selected insuree's first name at emission time, and unmatched states fill the unknown-state
     * template with the enum name.
     */
    fun descriptions(): Observable<Spanned> {
        val subName = selectedSubjectData.switchMap { Observable.just(insureeManager.selectedInsuree?.firstName.orEmpty()) }
        val isRefundEnabled = selectedSubjectData.map { it.enabledRefund }
        val registeredApplications = selectedSubjectData.map { it.applicationsRegisteredCount }
        val refundsAvailable = selectedSubjectData.map { it.applicationsAvailableForRefund }
        val maxRefund = selectedSubjectData.map { it.maxRefundPerApplication }
        return Observables.zip(
            benefitState, subName, isRefundEnabled, registeredApplications, refundsAvailable, maxRefund
        ) { benefitState, subName, isRefundEnabled, registeredApplications, refundsAvailable, maxRefund ->
            when (benefitState) {
                BenefitState.S_DEBTOR -> Pair(R.string.dental_benefit_description_debtor, arrayOf<Any>(subName))
                BenefitState.S_DEBTOR_CHILD -> Pair(R.string.dental_benefit_description_debtor_parent, arrayOf<Any>(subName))
                BenefitState.S_UNCOVERED_PERIOD -> Pair(R.string.dental_benefit_description_uncovered_period, arrayOf<Any>(subName))
                BenefitState.S_UNCOVERED_PERIOD_CHILD -> Pair(R.string.dental_benefit_description_uncovered_period_parent, arrayOf<Any>(subName))
                BenefitState.S_EU_INSURED -> Pair(R.string.dental_benefit_description_eu_insured, arrayOf<Any>(subName))
                BenefitState.S_INACTIVE -> Pair(R.string.dental_benefit_description_inactive, arrayOf<Any>(subName))
                BenefitState.S_INACTIVE_CHILD -> Pair(R.string.dental_benefit_description_inactive_child, arrayOf<Any>(subName))
                BenefitState.S_PREV_EXAM_IN_PROCESS -> Pair(R.string.dental_benefit_description_prev_exam_in_process, arrayOf<Any>(subName))
                BenefitState.S_PREV_EXAM_IN_PROCESS_CHILD -> Pair(R.string.dental_benefit_description_prev_exam_in_process_child,
                    arrayOf<Any>(subName))
                // With refunds enabled, eligible-type states show the refunds still available.
                // Otherwise they show the registered count: 1 picks the singular text, while 0 or
                // 3 pick the plural.
                BenefitState.S_PREV_EXAM_MISSING, BenefitState.S_GENERAL_EXAM_MISSING, BenefitState.S_IS_ELIGIBLE ->
                    if (isRefundEnabled) Pair(R.string.dental_benefit_description_eligible, arrayOf<Any>(subName, refundsAvailable, maxRefund))
                    else if (registeredApplications == 1) Pair(R.string.dental_benefit_registered_applications_one,
                        arrayOf<Any>(subName, registeredApplications))
                    else Pair(R.string.dental_benefit_registered_applications_more, arrayOf<Any>(subName, registeredApplications))
                BenefitState.S_GENERAL_EXAM_MISSING_CHILD, BenefitState.S_PREV_EXAM_MISSING_ON_CHILD, BenefitState.S_IS_ELIGIBLE_CHILD ->
                    if (isRefundEnabled) Pair(R.string.dental_benefit_description_eligible_child, arrayOf<Any>(subName, refundsAvailable, maxRefund))
                    else if (registeredApplications == 1) Pair(R.string.dental_benefit_registered_applications_child_one,
                        arrayOf<Any>(subName, registeredApplications))
                    else Pair(R.string.dental_benefit_registered_applications_child_more, arrayOf<Any>(subName, registeredApplications))
                // With refunds spent, 0 registered applications shows the spent text, 1 the
                // singular count, and any other number the plural.
                BenefitState.S_HAS_SPENT_REFUNDS -> when (registeredApplications) {
                    0 -> Pair(R.string.dental_benefit_description_refund_spent, arrayOf<Any>(subName))
                    1 -> Pair(R.string.dental_benefit_registered_applications_one, arrayOf<Any>(subName, registeredApplications))
                    else -> Pair(R.string.dental_benefit_registered_applications_more, arrayOf<Any>(subName, registeredApplications))
                }
                BenefitState.S_HAS_SPENT_REFUNDS_CHILD -> when (registeredApplications) {
                    0 -> Pair(R.string.dental_benefit_description_refund_spent_child, arrayOf<Any>(subName, refundsAvailable, maxRefund))
                    1 -> Pair(R.string.dental_benefit_registered_applications_child_one, arrayOf<Any>(subName, registeredApplications))
                    else -> Pair(R.string.dental_benefit_registered_applications_child_more, arrayOf<Any>(subName, registeredApplications))
                }
                else -> Pair(R.string.dental_benefit_unknown_state, arrayOf<Any>(benefitState.name))
            }
        }
        .map { resPair -> DoveraApplication.context.getString(resPair.first, *resPair.second).toHtmlSpanned() }
        .distinctUntilChanged()
    }

    /**
     * Days in the general-exam interval, taken from the provider's selected person. It is 90 when
     * there is no selected person or the value is null.
     */
    fun generalExamTimeLimit() = dentalBenefitDataProvider.getSelectedPerson()?.gpexamIntervalEndDays ?: 90

    fun historyChevronResource() = historyState.map { if (it) R.drawable.ic_chevron_up else R.drawable.ic_chevron_down }

    /**
     * Stays empty unless two things hold: the history task is in none of CREATED, RUNNING, WAITING
     * or ERROR, and the selected subject has no history entries. Then it shows the parent or child
     * message. Parent status comes from the emitted insuree, but the child's name comes from
     * selectedInsuree.
     */
    fun historyDescriptions() = Observable.combineLatest(dentalBenefitDataProvider.dentalBenefitHistoryTaskStates(),
        dentalBenefitDataProvider.dentalBenefitHistory(), insureeManager.selectedInsurees(),
        { state, result, insuree ->
            var description = ""
            if (state !in arrayOf(TaskState.CREATED, TaskState.RUNNING, TaskState.WAITING, TaskState.ERROR) && result.findHistoryBySubjectId(insuree.subjectId).isEmpty())
                description = if (insuree.isParent)
                    DoveraApplication.context.getString(R.string.dental_benefit_description_history)
                else
                    DoveraApplication.context.getString(R.string.dental_benefit_description_history_child,
                        insureeManager.selectedInsuree?.firstName.orEmpty())
            description
            }
        )

    /**
     * A null context does nothing, not even the toggle. On expand, the history task runs only
     * while its state is CREATED, so later expansions don't reload it.
     */
    fun historyTitleClicked(context: Context?) {
        context?.let {
            historyState.accept(!historyState.value!!)
            if (historyState.value!!)
                if (dentalBenefitDataProvider.historyTaskState() == TaskState.CREATED)
                    DentalBenefitHistoryTask(it).execute()
        }
    }

    /**
     * hide() exposes the relay as a plain Observable, so callers cannot push into it.
     */
    fun historyVisibility(): Observable<Boolean> = historyState.hide()

    fun loadingComponentErrors(): Observable<Boolean> {
        // === on enum constants is the same check as ==.
        return dentalBenefitDataProvider.dentalBenefitDataTaskStates()
            .map { it === TaskState.ERROR }
    }

    fun loadingComponentVisibility(): Observable<Boolean> {
        return dentalBenefitDataProvider.dentalBenefitDataTaskStates()
            .map { it != TaskState.SUCCESS }
    }

    /**
     * Reloads the avatar when the subject id or any stored photo changes. getAvatarPhoto must
     * return non-null, because !! turns a null into a stream error. Results are delivered on the
     * main thread.
     */
    fun profilePictureBitmaps() = Observable.combineLatest(insureeManager.selectedSubjectIds(),
        photoStorage.photoChanges(), { subjectId, _ -> photoStorage.getAvatarPhoto(subjectId)!! })
        .distinctUntilChanged()
        .observeOn(AndroidSchedulers.mainThread())

    /**
     * Re-sends the current summary unchanged, so benefitState and the other derived streams
     * recompute against the currently selected insuree. Does nothing before the first summary.
     */
    fun refreshSelectedSubject() {
        if (selectedSubjectData.isNotNull() && selectedSubjectData.value != null && selectedSubjectData.hasValue())
            selectedSubjectData.accept(selectedSubjectData.value!!)
    }

    /**
     * A missing applications object or list gives an empty list.
     */
    fun registeredApplications(): Observable<List<DentalBenefitApplication>> =
        selectedSubjectData.map {
            // A null isObtaTec counts as a registered application here. Only entries marked
            // true are excluded.
            it.applications?.dentalBenefitApplicationsList?.filter { it.isObtaTec != true } ?: listOf()
        }

    fun registeredApplicationsVisibility(): Observable<Boolean> =
        selectedSubjectData.map {
            // True when at least one application is not marked isObtaTec; false when there is no
            // list.
            it.applications?.dentalBenefitApplicationsList?.filter { !it.isObtaTec }?.isNotEmpty() ?: false
        }

    /**
     * Clears the cached benefit data and the selected dentist, then re-runs the provider's tasks
     * for the given activity.
     */
    fun reloadDentalBenefitData(activity: Activity?) {
        dentalBenefitDataProvider.cleanDentalBenefitData()
        dentalBenefitDataProvider.cleanSelectedDentist()
        dentalBenefitDataProvider.executeTasks(activity, true)
    }

    /**
     * Feeds selectedSubjectData and returns the Disposable. Data sets with an empty list are
     * ignored; each remaining set is combined with the selected id and searched by it. A result
     * without a summary is filtered out, so the relay keeps its previous summary.
     */
    fun selectedSubjects() = dentalBenefitDataProvider.dentalBenefitData()
            .filter { it.dentalBenefitDataList.isNotEmpty() }
            .let { Observables.combineLatest(it, insureeManager.selectedSubjectIds()
                ) { it, subjectId -> it.findDentalBenefitBySubjectId(subjectId) ?: // if data not found, try to search data for parent
                        if ((insureeManager.selectedInsuree.isChild)) {
                            // Fallback for a child with no data of its own: if the parent's
                            // summary carries R_EU_INSURED, the factory builds data for the child.
                            // Otherwise the result has no summary and is dropped.
                            val parentData = it.findDentalBenefitBySubjectId(insureeManager.parentSubjectId)
                            val euEligible = parentData?.summary?.isNotEnabledReason(DentalBenefitNotEnabledReason.R_EU_INSURED) ?: false
                            if (euEligible) DentalBenefitDataFactory.createDataForEuPoiChild(subjectId, insureeManager.selectedInsuree?.firstName)
                            else DentalBenefitData(null, null)
                        } else DentalBenefitData(null, null)
                }
                .filter { it.summary.isNotNull() }
                .map { it.summary }
                .distinctUntilChanged()
            }
            .subscribe(selectedSubjectData)

    /**
     * Swipe-to-refresh is off only while the data task is RUNNING.
     */
    fun swipeToRefreshLayoutEnabled(): Observable<Boolean> =
        dentalBenefitDataProvider.dentalBenefitDataTaskStates()
            .map { it !== TaskState.RUNNING }

    /**
     * The same six states as the apply group in callToActionClicked; a new list is built on each
     * call.
     */
    private fun warningVisibilityList() = arrayListOf(BenefitState.S_IS_ELIGIBLE, BenefitState.S_IS_ELIGIBLE_CHILD,
        BenefitState.S_PREV_EXAM_MISSING, BenefitState.S_PREV_EXAM_MISSING_ON_CHILD,
        BenefitState.S_GENERAL_EXAM_MISSING, BenefitState.S_GENERAL_EXAM_MISSING_CHILD)

    /**
     * Shows the warning under the same rule as the apply clause of callToActionVisibility: one of
     * these states, with enabledRefund true.
     */
    fun warningVisibility() = Observable
        .combineLatest(
            benefitState, selectedSubjectData, { benefitState, subject ->
                warningVisibilityList().contains(benefitState) && subject.enabledRefund
            }
        )

}
