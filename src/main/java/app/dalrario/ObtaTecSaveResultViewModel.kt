/*
 * Builds the content for the save-success dialog from the latest package data and client session.
 * The entry for the currently selected insuree decides which of two texts is used. If that insuree
 * is missing a general exam, the message includes the exam end date. Otherwise it includes the
 * branch address. Both messages are converted from HTML into styled text.
 */
package app.dalrario

import android.content.Context

import app.base.BaseViewModel
import app.obtatec.ObtaTecStorage
import com.selnovo.dovera.mp.R
import app.session.ClientSession
import app.util.formatDateDotted
import app.util.toSpannedHtml

import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.ObtaTecDataRepository
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.ObtaTecData
import com.selnovo.dovera.mp.core.model.ObtaTecInsureeState
import com.selnovo.dovera.mp.obtatec.system.ObtaTecSaveSuccessDialog

import io.reactivex.Observable
import io.reactivex.functions.BiFunction

class ObtaTecSaveResultViewModel(
  private val appRepo: ObtaTecStorage,
  private val dataRepo: ObtaTecDataRepository,
  private val insureeManager: InsureeManager,
) : BaseViewModel() {

  /**
   * Emits only after both the data repository and the storage have emitted, then again on each
   * later emission from either one.
   */
  fun observeSaveResult(context: Context): Observable<ObtaTecSaveSuccessDialog.Companion.State> {
    return Observable.combineLatest(
      dataRepo.observe(),
      appRepo.observe(),
      BiFunction { dentalPackDataResult: Data<List<ObtaTecData>>, session: ClientSession ->
        val packageData =
          (dentalPackDataResult as? Loaded<List<ObtaTecData>>)?.value
            ?.find { it.subjectId == insureeManager.selectedId }
        // When the data is not loaded or has no entry for the selected insuree, packageData is
        // null and the else branch is used. Inside the first branch, the equality check lets
        // packageData be smart-cast to non-null.
        val dialogState =
          if (packageData?.insureeState == ObtaTecInsureeState.STATE_GENERAL_EXAM_MISSING) {
            ObtaTecSaveSuccessDialog.Companion.State(
              context.getString(R.string.dental_package_save_success_title_general_exam_missing),
              R.drawable.ic_general_exam_missing,
              (context.getString(
                R.string.dental_package_save_success_message_general_exam_missing,
                packageData.gpExamEndDate.formatDateDotted(),
              ).toSpannedHtml()),

              )
          } else {
            // The branch can be null, in which case a null argument is passed to the format
            // string.
            ObtaTecSaveSuccessDialog.Companion.State(
              context.getString(R.string.dental_package_save_success_title),
              R.drawable.ic_save_success,
              (context.getString(
                R.string.dental_package_save_success_message,
                session.branch?.cityStreetAndNumber,
              ).toSpannedHtml()),

              )
          }
        dialogState
      },
    )
  }

}
