package viewmodel

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentActivity
import base.BaseViewModel
import com.selnovo.dovera.mp.certificate.data.CertificateListTask
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.system.PhotoDialogFragment
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import model.CertificateList
import qb.b_2
import repository.CertificateRepository

class InsureeCertificateViewModel(private val insureeManager: InsureeManager,
                                  private val certificateRepository: CertificateRepository,
                                  private val photoStorageController: PhotoStorage,
                                  private val context: Context
) : BaseViewModel() {

    fun observeCertificates(): b_2<Data<CertificateList>> {
        return b_2.k(
            insureeManager.selectedSubjectIds(),
            this.certificateRepository.observe()
        ) { subjectId, dataMap -> lookupData(subjectId, dataMap) }
    }

    /**
     * A subject with no entry in the map yields Empty, never null.
     */
    private fun lookupData(subjectId: String, dataMap: Map<String, Data<CertificateList>>) =
        dataMap[subjectId] ?: Data.Companion.Empty

    private fun fullNameOf(insuree: Insuree) = insuree.fullName

    private fun avatarPhotoFor(viewModel:InsureeCertificateViewModel, subjectId: String, unit: Unit) =
        viewModel.photoStorageController.getAvatarPhoto(subjectId)

    fun requestCertificates() {
        // Does nothing when no insuree is selected.
        insureeManager.selectedInsuree?.let {
            // Loading is stored before the task starts, so observers see progress before any
            // result. A missing subjectId falls back to an empty key.
            certificateRepository.addCertificateData(it.subjectId ?: "", Data.Companion.Loading)
            CertificateListTask(it, context).execute()
        }
    }

    fun observeSelectedNames() : b_2<String> {
        return insureeManager.selectedInsurees()
            .J { insuree -> fullNameOf(insuree) }
    }

    fun observeAvatarPhoto(): b_2<Drawable> = b_2.k(
        insureeManager.selectedSubjectIds(),
        photoStorageController.photoChanges()
    ) { subjectId, unit -> avatarPhotoFor(this, subjectId, unit) }

    fun showSelectedInsureeDialog(activity: FragmentActivity?) {
        // A null activity makes this a no-op.
        activity ?: return
        PhotoDialogFragment.newInstance(insureeManager.getSelectedId())
            .show(activity.supportFragmentManager, PhotoDialogFragment::class.java.simpleName)
    }

}
