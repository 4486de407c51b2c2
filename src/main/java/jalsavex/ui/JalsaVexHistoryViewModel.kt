/*
 * Drives the loading step that comes before the history overview. refresh empties both
 * repositories and runs the two tasks that fill them again. Two streams combine the latest state
 * of both repositories: one maps it to the loading panel state, the other opens the overview once
 * loading is complete. combineLatest waits for both repositories to emit once, then re-evaluates
 * on every change of either.
 */
package jalsavex.ui

import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.jalsavex.data.JalsaVexHistoryTask
import jalsavex.JalsaVexApplicationsRepository
import jalsavex.JalsaVexDataTask
import jalsavex.JalsaVexInfoRepository
import jalsavex.NavigationController
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.Observables
import app.base.BaseViewModel

class JalsaVexHistoryViewModel(private val dataTask: JalsaVexDataTask,private val historyTask:JalsaVexHistoryTask,private val navigationController: NavigationController, private val responseRepository: JalsaVexInfoRepository,private val historyRepo:JalsaVexApplicationsRepository): BaseViewModel(){


    fun refresh() {
        //clear so that the data is loaded again
        responseRepository.clear()
        historyRepo.clear()
        // Both clears happen before either task is started.
        dataTask.execute()
        historyTask.execute()
    }

    fun getLoadingPanelState(): Observable<LoadingPanel.Companion.State> {
        return Observables.combineLatest(
            responseRepository.observe(), historyRepo.observe()
        ) { data, history ->
            return@combineLatest if (data is Data.Companion.Loading || data is Data.Companion.Empty || history is Data.Companion.Loading || history is Data.Companion.Empty) {
                //stop loading only on have data or error.
                LoadingPanel.Companion.State.LOADING
            } else if (data is DataError) {
                // Loading or Empty in either repository is checked first, so an info error paired
                // with history still loading shows LOADING. Only an info DataError gives ERROR;
                // loaded info with a history DataError falls through to GONE.
                LoadingPanel.Companion.State.ERROR
            } else {
                LoadingPanel.Companion.State.GONE
            }
        }
    }

    /**
     * After data is done loading, open the overview.
     */
    fun observeLoadingCompleted(): Disposable {
        // History may have failed, but info must be Loaded. openOverview is called for every
        // combined emission that passes the filter, not just the first; the caller owns the
        // returned Disposable.
        return Observables.combineLatest(
            responseRepository.observe(), historyRepo.observe()
        )
            .filter { it.first is Loaded && (it.second is Loaded || it.second is DataError) }
            .subscribe { navigationController.openOverview() }
    }
}
