/*
 * Turns package data, application history and the selected insuree into a single state for the
 * package overview screen. observeOverview combines the three sources and, on each emission, picks
 * the active insuree's package and applications, decides the loading panel state and decides
 * whether to show the tutorial. The tutorial flag in preferences is written by dismissTutorial and
 * read on every combine. refreshData clears the package repository and starts both fetch tasks.
 */
package app.dalrario

import android.content.Context

import app.base.BaseViewModel
import app.obtatec.PackageNotifier
import app.storage.AppPreference

import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.DentalBenefitDataTask
import com.selnovo.dovera.mp.core.domain.DentalBenefitHistoryTask
import com.selnovo.dovera.mp.core.domain.ObtaTecApplicationHistoryRepository
import com.selnovo.dovera.mp.core.domain.ObtaTecDataRepository
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.ObtaTecData
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.obtatec.system.ObtaTecOverviewFragment
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.storage.domain.PreferenceManager

import io.reactivex.Observable

class ObtaTecOverviewViewModel(
  private val obtaTecRepository: ObtaTecDataRepository,
  private val applicationRepository: ObtaTecApplicationHistoryRepository,
  private val insureeManager: InsureeManager,
  private val storageController: PreferenceManager,
  private val navigationController: PackageNotifier,
) : BaseViewModel() {

  /**
   * Only forwards to the navigation notifier; no state here changes.
   */
  fun close() {
    navigationController.notifyChanged()
  }

  /**
   * The stored flag makes tutorialVisible false from the next combined emission on.
   */
  fun dismissTutorial() {
    navigationController.openTutorial()
    storageController.putBoolean(AppPreference.DENTAL_PACKAGE_TUTORIAL_SHOWN, true)
  }

  /**
   * The repository is cleared before both tasks are started with the given context.
   */
  fun refreshData(context: Context) {
    obtaTecRepository.clear()
    DentalBenefitDataTask(context).execute()
    DentalBenefitHistoryTask(context).execute()
  }

  /**
   * combineLatest emits only after all three sources have emitted at least once, then again
   * whenever any one of them emits.
   */
  fun observeOverview(): Observable<ObtaTecOverviewFragment.State> {
    return Observable.combineLatest(
      obtaTecRepository.observe(),
      applicationRepository.observe(),
      insureeManager.selectedInsurees()
    ) { packageData: Data<List<ObtaTecData>>, applications: Data<List<DentalBenefitApplication>>, activeInsuree: Insuree ->
      val packDataLoaded = packageData is Loaded<*>
      // Anything not Loaded, including errors, is treated as an empty list.
      val packDataList = (packageData as? Loaded<List<ObtaTecData>>)?.value ?: emptyList()
      // Checks the manager's current selectedId, not the emitted insuree. For example, with
      // packages for A and B and selectedId C, this is false, so A is selected below.
      val selectedInPackDataList: Boolean = packDataList.any { it.subjectId == insureeManager.selectedId }
      // the selected insuree has no package data: select the first one and show loading until the next emission
      if (packDataList.isNotEmpty() && !selectedInPackDataList) {
        // The returned state has the tutorial hidden, no package list, no active package and no
        // applications.
        insureeManager.setSelectedId(packDataList[0].subjectId)
        return@combineLatest ObtaTecOverviewFragment.State(
          false,
          LoadingPanel.Companion.State.LOADING,
          emptyList(),
          null,
          emptyList()
        )
      }
      // Null when the package data is not loaded or has no entry for the emitted insuree.
      val packageDataActive =
        (packageData as? Loaded<List<ObtaTecData>>)?.value?.find { it.subjectId == activeInsuree.subjectId }
      // Shown only when the flag is unset, applications are loaded and empty, and package data is
      // loaded with no application on any entry. If either source is not Loaded, the safe-call
      // chain gives null, so the tutorial stays hidden.
      val tutorialVisible = !storageController.getBoolean2(AppPreference.DENTAL_PACKAGE_TUTORIAL_SHOWN, false) &&
          (applications as? Loaded<List<DentalBenefitApplication>>)?.value?.isEmpty() == true &&
          (packageData as? Loaded<List<ObtaTecData>>)?.value?.mapNotNull { it.application }?.isEmpty() == true

      // Only the package data decides the panel, so an error in application history still shows
      // GONE.
      val packageState = when {
        packDataLoaded -> LoadingPanel.Companion.State.GONE
        packageData is DataError -> LoadingPanel.Companion.State.ERROR
        else -> LoadingPanel.Companion.State.LOADING
      }
      // Applications that are not loaded give an empty list rather than an error.
      val applicationsActive =
        (applications as? Loaded<List<DentalBenefitApplication>>)?.value
          ?.filter { item -> item.subjectId == activeInsuree.subjectId } ?: emptyList()
      ObtaTecOverviewFragment.State(
        tutorialVisible,
        packageState,
        packDataList,
        packageDataActive,
        applicationsActive
      )
    }
  }
}
