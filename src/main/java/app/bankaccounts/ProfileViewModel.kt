/*
 * Exposes the parent insuree's name, email, insuree-id label and formatted phone as streams mapped
 * from InsureeManager.parents(), showing a null email or phone as empty text. The avatar is held
 * in a relay that only loadProfilePicture fills. The remaining methods forward to ScreenView or
 * open the photo dialog.
 */
package app.bankaccounts

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.fragment.app.FragmentManager
import app.bankaccount.ScreenView
import app.util.formatPhone
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.system.PhotoDialogFragment
import com.selnovo.dovera.mp.storage.domain.PhotoStorage
import app.base.BaseViewModel
import io.reactivex.Observable
import com.selnovo.dovera.mp.R

class ProfileViewModel(
    private val context: Context,
    private val photoStorage: PhotoStorage,
    private val insureeManager: InsureeManager,
    private val navigation: ScreenView
) : BaseViewModel() {

    /**
     * Has no default value, so observers receive nothing until loadProfilePicture runs; after
     * that, the latest avatar is replayed to new observers.
     */
    private val profilePicture = BehaviorRelay.create<Drawable>()

    private fun getFullNameOf(insuree: Insuree) = insuree.getFullName()

    private fun getEmailOf(insuree: Insuree) = insuree.email ?: ""

    /**
     * A null icp still fills the label, with an empty string as the format argument.
     */
    private fun getIcpLabel(insuree: Insuree) = context.getString(R.string.profile_insuree_id,
        insuree.icp ?: "")

    private fun getPhoneOf(insuree: Insuree) = (insuree.phone ?: "").formatPhone()

    fun observeFullName(): Observable<String> = insureeManager.parents().map { getFullNameOf(it) }

    fun observeEmail(): Observable<String> = insureeManager.parents().map { getEmailOf(it) }

    fun observeIcpLabel(): Observable<String> = insureeManager.parents().map { getIcpLabel(it) }

    fun observePhone(): Observable<String> = insureeManager.parents().map { getPhoneOf(it) }

    fun observePhotoChanges(): Observable<Unit> = photoStorage.photoChanges()

    fun observeProfilePicture(): Observable<Drawable> = profilePicture.hide()

    fun loadProfilePicture() {
        // Throws if PhotoStorage returns no avatar for the parent subject id.
        profilePicture.accept(photoStorage.getAvatarPhoto(insureeManager.parentSubjectId)!!)
    }

    /**
     * Returns null without showing anything when no FragmentManager is given.
     */
    fun showPhotoDialog(manager: FragmentManager?): Unit? =
        manager?.let { PhotoDialogFragment.newInstance(insureeManager.parentSubjectId).showDialog(it) }

    fun openPersonalData() {
        navigation.hideLoading()
    }

    fun openContacts() {
        navigation.onBackPressed()
    }

    fun openInsurees() {
        navigation.onRetry()
    }

    fun openSettings() {
        navigation.onResume()
    }

    fun openHelp() {
        navigation.showDialog()
    }

    fun openPhotoPicker() {
        navigation.showContent()
    }
}
