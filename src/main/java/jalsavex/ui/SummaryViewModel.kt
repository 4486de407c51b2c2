/*
 * Builds the summary screen state by combining the selected insuree stream with the stored
 * application, and submits the application. submitPreapproved marks it PREAPPROVED_I, stores it
 * and runs the save task. observeSaveResult watches the flag repository and navigates to halftime
 * on Loaded or to the save-error screen on DataError. clearSaveState resets that repository.
 */
package jalsavex.ui

import app.base.BaseViewModel
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplicationState
import com.selnovo.dovera.mp.jalsavex.system.JalsaVexSummaryFragment.Companion.UiState
import jalsavex.JalsaVexApplicationRepository
import jalsavex.FlagRepository
import jalsavex.NavigationController
import jalsavex.SaveApplicationTask
import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class SummaryViewModel(
    private val applicationRepository: JalsaVexApplicationRepository,
    private val insureeManager: InsureeManager,
    private val saveApplicationTask: SaveApplicationTask,
    private val saveRepository: FlagRepository,
    private val navigationController: NavigationController
) : BaseViewModel() {

    /**
     * The getter builds a new combined Observable on each access, and it emits only once both
     * sources have emitted.
     */
    private val summary: Observable<UiState>
        get() = Observable.combineLatest(
            insureeManager.selectedInsurees(),
            applicationRepository.observe(),
            SummaryCombineFunction()
        )


    fun observeSummary(): Observable<UiState> = summary
    /**
     * The new status is stored before the task is executed. latestValue()!! throws if no
     * application is held.
     */
    fun submitPreapproved() {
        val application = applicationRepository.latestValue()!!
        application.applicationStatus = JalsaVexApplicationState.PREAPPROVED_I
        applicationRepository.store(application)
        saveApplicationTask.execute()
    }

    private fun isLoadedOrError(data: Data<Boolean>) = (data is Loaded) or (data is DataError)

    /**
     * Filtering out everything except Loaded and DataError means navigation reacts only to
     * finished saves. The returned Disposable belongs to the caller.
     */
    fun observeSaveResult() = saveRepository.observe()
        .filter { isLoadedOrError(it) }
        .subscribe { onSaveResult(it) }

    private fun onSaveResult(data: Data<Boolean>) {
        if (data is Loaded) {
            navigationController.goToHalftime()
        } else if (data is DataError) {
            navigationController.goToSaveError()
        }
    }

    fun clearSaveState() = saveRepository.clear()

    private class SummaryCombineFunction : BiFunction<Insuree, JalsaVexApplication, UiState> {
        // Missing texts fall back to "", so an application without an ocularist produces "\n" as
        // the place text. doctorVisitDate!! throws if the date is unset. The last flag is true
        // only for a non-null, non-empty rightValue; both null and "" give false.
        override fun apply(insuree: Insuree, t2: JalsaVexApplication): UiState {
            val childName = t2.name ?: ""
            val placeOfServiceText =
                (t2.providerOcularist?.doctorName ?: "") + "\n" + (t2.providerOcularist?.address ?: "")
            return UiState(
                childName,
                placeOfServiceText,
                t2.doctorVisitDate!!,
                t2.prescription?.fileName ?: "",
                t2.rightValue,
                t2.rightCode,
                t2.leftValue,
                t2.leftCode,
                t2.hasFrame ?: false,
                t2.rightValue?.isNotEmpty() ?: false
            )
        }
    }
}
