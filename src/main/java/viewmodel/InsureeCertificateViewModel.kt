/*
 * Presents the selected insuree's certificates, full name and avatar as Rx streams. Each stream
 * starts from InsureeManager's selection, and some combine it with the certificate repository or
 * photo changes, so they emit again when either side changes. requestCertificates first stores
 * Loading for the selected subject in the repository and then runs CertificateListTask.
 */
package viewmodel

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import app.base.BaseViewModel
import com.selnovo.dovera.mp.certificate.data.CertificateListTask
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.system.PhotoDialogFragment
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import model.CertificateList
import io.reactivex.Observable
import repository.CertificateRepository

class InsureeCertificateViewModel(private val insureeManager: InsureeManager,
                                  private val certificateRepository: CertificateRepository,
                                  private val photoStorageController: PhotoStorage,
                                  private val context: Context
) : BaseViewModel() {

    /**
     * A subject with no entry in the repository map yields Data.Companion.Empty rather than null.
     */
    fun observeCertificates(): Observable<Data<CertificateList>> {
        return Observable.combineLatest(
            insureeManager.selectedSubjectIds(),
            this.certificateRepository.observe()
        ) { subjectId, dataMap -> lookupData(subjectId, dataMap) }
    }

    private fun lookupData(subjectId: String, dataMap: Map<String, Data<CertificateList>>) =
        dataMap[subjectId] ?: Data.Companion.Empty

    private fun fullNameOf(insuree: Insuree) = insuree.getFullName()

    /**
     * The Unit from photoChanges only triggers a reload; the photo is read again for the current
     * subject.
     */
    private fun avatarPhotoFor(viewModel:InsureeCertificateViewModel, subjectId: String, unit: Unit) =
        viewModel.photoStorageController.getAvatarPhoto(subjectId)!!

    fun requestCertificates() {
        // Does nothing when no insuree is selected.
        insureeManager.selectedInsuree?.let {
            certificateRepository.addCertificateData(it.subjectId ?: "", Data.Companion.Loading)
            CertificateListTask(it, context).execute()
        }
    }

    fun observeSelectedNames() : Observable<String> {
        return insureeManager.selectedInsurees()
            .map { insuree -> fullNameOf(insuree) }
    }

    fun observeAvatarPhoto(): Observable<Drawable> = Observable.combineLatest(
        insureeManager.selectedSubjectIds(),
        photoStorageController.photoChanges()
    ) { subjectId, unit -> avatarPhotoFor(this, subjectId, unit) }

    fun showSelectedInsureeDialog(activity: FragmentActivity?) {
        // A null activity shows nothing; the dialog is tagged with its class's simple name.
        activity ?: return
        PhotoDialogFragment.newInstance(insureeManager.selectedId)
            .show(activity.supportFragmentManager, PhotoDialogFragment::class.java.simpleName)
    }

}
