/*
 * Builds the eye-benefit overview screen state by combining the selected insuree, the per-subject
 * benefit info and the application history into one JalsaVexOverviewFragment State. Info entries
 * are first narrowed to one valid entry per child of the insuree manager, or to a lone valid
 * entry. That narrowed list drives the debtor banner, auto-selection and the apply-button routing.
 * The insuree manager's selected id is shared state: the combiner may write it, and the history
 * filter and first name read it back. The status text and colour mappers pick resources by the
 * entry's not-enabled reason.
 */
package jalsavex.ui

import androidx.annotation.ColorRes
import androidx.annotation.StringRes

import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexNotEnabledReason.*
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexOverviewFragment

import app.base.BaseViewModel

import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexApplicationsRepository
import jalsavex.JalsaVexInfoRepository
import jalsavex.NavigationController

import io.reactivex.rxkotlin.Observables

import com.selnovo.dovera.mp.R

class JalsaVexOverviewPresenter(
    private val redirectIntentRepository: RedirectIntentRepository,
    private val insureeManager: InsureeManager,
    private val dataRepository: JalsaVexInfoRepository,
    private val appRepo: JalsaVexApplicationRepository,
    private val historyRepository: JalsaVexApplicationsRepository,
    private val navigationController: NavigationController
) : BaseViewModel() {

    /**
     * These five open methods only forward to the navigation controller and return its result.
     */
    fun openBenefitInfo() = navigationController.goToBenefitInfo()

    fun openBenefitRules() = navigationController.goToBenefitRules()

    fun openBenefitHelp() = navigationController.goToBenefitHelp()

    fun openParentDebt() = navigationController.openParentDebt()

    fun openUncoveredPeriod() = navigationController.openUncoveredPeriod()

    /**
     * Reads the latest snapshot rather than subscribing. A value that is not Loaded counts as an
     * empty list, which resolves to no benefits, so hasNoApplications is true and the intro is
     * shown.
     */
    fun onApplyClicked()  {
        val jalsaVexInfoList = (dataRepository.latestValue() as? Loaded<List<JalsaVexInfo>>)?.value
        if(hasNoApplications(jalsaVexInfoList ?: emptyList(), insureeManager.children)) {
            navigationController.goToApplicationIntro()
        } else {
            // Reached only when at least one resolved entry has a closed or registered
            // application. The application is started before navigating.
            appRepo.startNewApplication()
            navigationController.goToNewApplication()
        }
    }

    /**
     * Emits once all three sources have emitted, then recomputes whenever any of them emits. The
     * children list and selected id are read from the insuree manager at that moment, so changes
     * to them alone do not trigger a recompute.
     */
    fun observeOverviewState() = Observables.combineLatest(
        insureeManager.selectedInsurees(),
        dataRepository.observe(),
        historyRepository.observe()
    ) { selectedInsuree, infoDataAny, appHistoryDataAny ->

        val infoData = infoDataAny as? Loaded<List<JalsaVexInfo>>
        // Any non-Loaded value, such as loading or error, becomes null here, giving empty benefits
        // and an empty history below.
        val applicationsHistory = appHistoryDataAny as? Loaded<List<JalsaVexApplication>>

        val benefits = resolveBenefits(infoData?.value ?: emptyList(), insureeManager.children)

        // True with exactly one benefit, or when any benefit's reason is a parent debtor or parent
        // uncovered period. For example, two benefits with R_ELIGIBLE and R_DEBTOR_PARENT give
        // true.
        val shouldDisplayDebtor =
            benefits.size == 1 || benefits.any { it.notEnabledReason in listOf(R_DEBTOR_PARENT, R_UNCOVERED_PERIOD_PARENT) }

        // Writes the shared selected id from inside the combiner. The inequality check skips the
        // write when the lone subject is already selected.
        if (benefits.size == 1 && benefits[0].subjectId != insureeManager.selectedId) {
            insureeManager.setSelectedId(benefits[0].subjectId)
        }
        // Null when the selected subject has no resolved benefit, and the mappers then fall back
        // to their none resources.
        val jalsaVexInfo = findBenefitBySubjectId(benefits, selectedInsuree.subjectId)
        // The debtor flag parses as R_DEBTOR || (R_DEBTOR_PARENT && !isChildAccount). R_DEBTOR is
        // always true, while R_DEBTOR_PARENT is true only for a non-child account.
        JalsaVexOverviewFragment.Companion.State(
            insureeManager.selectedInsuree?.firstName ?: "",
            jalsaVexInfo?.notEnabledReason in listOf(R_ELIGIBLE, R_PREV_EXAM_MISSING),
            jalsaVexInfo?.notEnabledReason == R_DEBTOR || jalsaVexInfo?.notEnabledReason == R_DEBTOR_PARENT && !selectedInsuree.isChildAccount,
            jalsaVexInfo?.notEnabledReason in listOf(
                R_UNCOVERED_PERIOD,
                R_UNCOVERED_PERIOD_PARENT
            ),
            benefits,
            shouldDisplayDebtor,
            getStatusTextRes(jalsaVexInfo),
            jalsaVexInfo?.ppvIntervalEndDays ?: 0,
            getStatusIconRes(jalsaVexInfo),
            jalsaVexInfo?.activeApplications ?: emptyList(),
            applicationsHistory?.value?.filter { it.subjectId == insureeManager.selectedId } ?: emptyList(),
        )
    }

    /**
     * A single valid entry is used as it is; otherwise every insuree gets its first valid entry with a matching subject id.
     */
    private fun resolveBenefits(
        jalsaVexInfoList: List<JalsaVexInfo>,
        insurees: List<Insuree>
    ): List<JalsaVexInfo> = if (jalsaVexInfoList.size == 1 && jalsaVexInfoList[0].isValid()) {
        // A single valid entry is kept even if its subject id matches no child.
        jalsaVexInfoList
    } else {
        // Results follow the order of the insurees. Insurees without a valid match are dropped.
        // For insurees A and B and entries [A invalid, A valid, C valid], the result is [A valid].
        insurees.mapNotNull { insuree ->
            jalsaVexInfoList.firstOrNull { info ->
                info.isValid() && info.subjectId == insuree.subjectId
            }
        }
    }

    /**
     * Returns true when none of the resolved entries has a registered or closed application.
     */
    private fun hasNoApplications(
        jalsaVexInfoList: List<JalsaVexInfo>,
        insurees: List<Insuree>
    ): Boolean {
        // all on an empty list is true, so missing data counts as having no applications.
        return resolveBenefits(jalsaVexInfoList, insurees).all { info ->
            info.applicationsClosedCount == 0 && info.applicationsRegisteredCount == 0
        }
    }

    /**
     * Returns the first match, or null when no entry has that subject id.
     */
    private fun findBenefitBySubjectId(
        jalsaVexInfoList: List<JalsaVexInfo>,
        subjectId: String?
    ): JalsaVexInfo? = jalsaVexInfoList.firstOrNull { it.subjectId == subjectId }

    @StringRes
    fun getStatusTextRes(jalsaVexInfo: JalsaVexInfo?): Int {
        // A null info falls to else, and R_EU_INSURED and R_INACTIVE share one text.
        return when (jalsaVexInfo?.notEnabledReason) {
            R_ELIGIBLE -> R.string.eye_benefit_status_eligible
            R_UNCOVERED_PERIOD -> R.string.eye_benefit_status_uncovered_period
            R_UNCOVERED_PERIOD_PARENT -> R.string.eye_benefit_status_uncovered_period_parent
            // jalsaVexInfo is non-null in this branch because a null info matches only else.
            // Exactly one registered application selects the single variant, while zero or two or
            // more select the general one.
            R_LIMIT_EXCEEDED -> if (jalsaVexInfo.applicationsRegisteredCount == 1) R.string.eye_benefit_status_limit_exceeded_single else R.string.eye_benefit_status_limit_exceeded
            R_EU_INSURED -> R.string.eye_benefit_status_inactive
            R_INACTIVE -> R.string.eye_benefit_status_inactive
            R_PREV_EXAM_MISSING -> R.string.eye_benefit_status_prev_exam_missing
            R_TOO_OLD -> R.string.eye_benefit_status_too_old
            R_DEBTOR -> R.string.eye_benefit_status_debtor
            R_DEBTOR_PARENT -> R.string.eye_benefit_status_debtor_parent
            else -> R.string.eye_benefit_status_none
        }
    }

    @ColorRes
    fun getStatusIconRes(jalsaVexInfo: JalsaVexInfo?): Int {
        return when (jalsaVexInfo?.notEnabledReason) {
            R_ELIGIBLE -> R.color.eye_benefit_status_available
            R_UNCOVERED_PERIOD -> R.color.eye_benefit_status_attention
            R_UNCOVERED_PERIOD_PARENT -> R.color.eye_benefit_status_attention
            // The same count check applies here: one registered application shows the available
            // colour, and any other count shows limit reached.
            R_LIMIT_EXCEEDED -> if (jalsaVexInfo.applicationsRegisteredCount == 1) R.color.eye_benefit_status_available else R.color.eye_benefit_status_limit_reached
            R_PREV_EXAM_MISSING -> R.color.eye_benefit_status_attention
            R_EU_INSURED -> R.color.eye_benefit_status_unavailable
            R_INACTIVE -> R.color.eye_benefit_status_unavailable
            R_TOO_OLD -> R.color.eye_benefit_status_unavailable
            R_DEBTOR -> R.color.eye_benefit_status_unavailable
            R_DEBTOR_PARENT -> R.color.eye_benefit_status_unavailable
            else -> R.color.eye_benefit_status_none
        }
    }

}
