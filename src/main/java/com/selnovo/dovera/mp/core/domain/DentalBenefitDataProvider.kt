/*
 * Holds the dental benefit state in BehaviorRelays: fetched data and history with their task
 * states, and the selected person, dentist and application, the save result and the receipt. Tasks
 * write through the update methods. Screens read through observables that hide the relays and
 * deliver on the Android main thread, or through getters that read a relay's current value. The
 * selected person sits inside a relay of relays, so clearAll can swap in an empty relay and
 * existing subscribers follow it. Selecting an application also resets the save result and the
 * dentist.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.data.ContractedDoctor
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitDataResponse
import com.selnovo.dovera.mp.core.data.DentalBenefitDataSummary
import com.selnovo.dovera.mp.core.data.DentalBenefitEmptyApplication
import com.selnovo.dovera.mp.core.data.DentalBenefitEmptyReceipt
import com.selnovo.dovera.mp.core.data.DentalBenefitEmptyResult
import com.selnovo.dovera.mp.core.data.DentalBenefitHistoryResult
import com.selnovo.dovera.mp.core.data.DentalBenefitNotEnabledReason
import com.selnovo.dovera.mp.core.data.DentalBenefitReceipt
import com.selnovo.dovera.mp.core.data.DentalBenefitResult
import com.selnovo.dovera.mp.core.data.EmptyContractedDoctor
import com.selnovo.dovera.mp.core.data.TaskState
import com.google.inject.Inject
import com.google.inject.Singleton
import io.reactivex.android.schedulers.AndroidSchedulers.mainThread
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import io.reactivex.Observable
import io.reactivex.disposables.Disposable

@Singleton
class DentalBenefitDataProvider @Inject constructor() : KoinComponent {

    private val insureeManager: InsureeManager by inject()
    /**
     * Every relay here except selectedPerson starts with a default, so new subscribers get a value
     * at once and the value getters never see null; clearAll leaves dentalBenefitHistory and its
     * task state untouched.
     */
    private var dentalBenefitData = BehaviorRelay.createDefault(DentalBenefitDataResponse())
    private var dentalBenefitHistory = BehaviorRelay.createDefault(DentalBenefitHistoryResult())
    private var dentalBenefitDataTaskState = BehaviorRelay.createDefault<TaskState>(TaskState.CREATED)
    private var dentalBenefitHistoryTaskState = BehaviorRelay.createDefault<TaskState>(TaskState.CREATED)
    private var selectedDentist: BehaviorRelay<ContractedDoctor> = BehaviorRelay.createDefault(EmptyContractedDoctor())
    /**
     * This relay has no default, so subscribers receive nothing until selectPerson pushes a
     * summary.
     */
    private var selectedPerson: BehaviorRelay<DentalBenefitDataSummary> = BehaviorRelay.create<DentalBenefitDataSummary>()
    /**
     * Emits the current selectedPerson relay; selectedPerson() switches to whichever relay was
     * emitted last.
     */
    private val selectedPersonRelays: BehaviorRelay<BehaviorRelay<DentalBenefitDataSummary>> = BehaviorRelay.createDefault(selectedPerson)
    private var selectedApplication: BehaviorRelay<DentalBenefitApplication> = BehaviorRelay.createDefault(DentalBenefitEmptyApplication())
    var dentalBenefitSaveResult: BehaviorRelay<DentalBenefitResult> = BehaviorRelay.createDefault(DentalBenefitEmptyResult())
    var dentalBenefitReceipt: BehaviorRelay<DentalBenefitReceipt> = BehaviorRelay.createDefault(DentalBenefitEmptyReceipt())

    /**
     * Executes [DentalBenefitDataTask] and in case of [shouldExecuteHistoryTask] == true also [DentalBenefitHistoryTask]
     */
    fun executeTasks(context: Context?, shouldExecuteHistoryTask: Boolean = false) {
        // With a null context, neither task is created.
        context?.let {
            DentalBenefitDataTask(context).execute()
            if (shouldExecuteHistoryTask) DentalBenefitHistoryTask(context).execute()
        }
    }

    fun cleanDentalBenefitData() {
        dentalBenefitData.accept(DentalBenefitDataResponse())
    }

    fun cleanSelectedDentist() {
        selectedDentist.accept(EmptyContractedDoctor())
    }

    /**
     * Values accepted on the existing relays reach current subscribers. The selected person relay
     * is replaced by a new instance without a value, and observables obtained from
     * selectedPerson() follow the current instance.
     */
    fun clearAll() {
        cleanDentalBenefitData()
        dentalBenefitDataTaskState.accept(TaskState.CREATED)
        cleanSelectedDentist()
        dentalBenefitSaveResult.accept(DentalBenefitEmptyResult())
        // The new relay is created first and then published on selectedPersonRelays, which drops
        // the old one from selectedPerson() streams. Earlier selectPerson subscriptions captured
        // the old relay through the bound reference and keep feeding that old relay, which is no
        // longer observed.
        selectedPerson = BehaviorRelay.create()
        selectedPersonRelays.accept(selectedPerson)
        selectedApplication.accept(DentalBenefitEmptyApplication())
        dentalBenefitReceipt.accept(DentalBenefitEmptyReceipt())
    }

    fun dentalBenefitData(): Observable<DentalBenefitDataResponse> {
        return dentalBenefitData.hide().observeOn(mainThread())
    }

    fun dentalBenefitDataTaskStates(): Observable<TaskState> {
        // distinctUntilChanged drops repeats, so accepting RUNNING twice notifies subscribers only
        // once.
        return dentalBenefitDataTaskState.hide().distinctUntilChanged().observeOn(mainThread())
    }

    fun dentalBenefitHistory(): Observable<DentalBenefitHistoryResult> {
        return dentalBenefitHistory.hide().observeOn(mainThread())
    }

    fun dentalBenefitHistoryTaskStates(): Observable<TaskState> {
        return dentalBenefitHistoryTaskState.hide().distinctUntilChanged().observeOn(mainThread())
    }

    fun dentalBenefitReceipt(): Observable<DentalBenefitReceipt> {
        return dentalBenefitReceipt.hide().observeOn(mainThread())
    }

    fun getParentApplicationState(): DentalBenefitNotEnabledReason {
        // getType receives null when there is no data, no entry for parentSubjectId, or no
        // summary; how it maps null is decided by getType.
        return DentalBenefitNotEnabledReason.getType(
                dentalBenefitData.value?.findDentalBenefitBySubjectId(insureeManager.parentSubjectId)?.summary?.notEnabledReason
        )
    }

    fun getSelectedApplication(): DentalBenefitApplication {
        // The relay is created with a default and every reset accepts an empty application, so the
        // value here is non-null.
        return selectedApplication.value!!
    }

    fun getSelectedPerson(): DentalBenefitDataSummary? {
        // With no selected ID, the method returns null without scanning the data.
        val selectedId = insureeManager.selectedId ?: return null
        return dentalBenefitData.value?.dentalBenefitDataList
                ?.map { it.summary }
                ?.firstOrNull {
                    // Null summaries never match, because selectedId is non-null here; only the
                    // first matching summary is returned.
                    it?.subjectId == selectedId
                }

    }

    fun historyTaskState(): TaskState {
        return dentalBenefitHistoryTaskState.value!!
    }

    fun selectApplication(application: DentalBenefitApplication) {
        selectedApplication.accept(application)
        // A new application discards the previous save result and the chosen dentist, so a stale
        // choice is not carried over.
        dentalBenefitSaveResult.accept(DentalBenefitEmptyResult())
        selectedDentist.accept(EmptyContractedDoctor())
    }

    fun selectDentist(data: ContractedDoctor) {
        selectedDentist.accept(data)
    }

    fun selectPerson(subject: Observable<DentalBenefitDataSummary>): Disposable {
        // Errors from the source are swallowed and the relay keeps its last value; the caller owns
        // the returned Disposable and must dispose it to stop feeding the relay.
        return subject.subscribe(
                selectedPerson::accept,
                {
                    //noop
                })
    }

    fun selectedApplication(): Observable<DentalBenefitApplication> {
        return selectedApplication.hide().observeOn(mainThread())
    }

    fun selectedDentist(): Observable<ContractedDoctor> {
        return selectedDentist.hide().observeOn(mainThread())
    }

    fun selectedPerson(): Observable<DentalBenefitDataSummary> {
        // switchMap drops the old relay when clearAll publishes a new one, so subscribers wait for
        // a new selection without resubscribing.
        return selectedPersonRelays.switchMap { it.hide() }.observeOn(mainThread())
    }

    fun updateDentalBenefitData(data: DentalBenefitDataResponse) {
        dentalBenefitData.accept(data)
    }

    fun updateDentalBenefitDataTaskState(state: TaskState) {
        dentalBenefitDataTaskState.accept(state)
    }

    fun updateDentalBenefitHistory(history: DentalBenefitHistoryResult) {
        dentalBenefitHistory.accept(history)
    }

    fun updateDentalBenefitHistoryTaskState(state: TaskState) {
        dentalBenefitHistoryTaskState.accept(state)
    }

    fun updateDentalBenefitReceipt(data: DentalBenefitReceipt) {
        dentalBenefitReceipt.accept(data)
    }

    fun updateDentalBenefitSaveResult(data: DentalBenefitResult) {
        dentalBenefitSaveResult.accept(data)
    }
}
