/*
 * Extends the family avatar strip so that each avatar whose subject has prescription records shows
 * a badge. After the base rebuild, it walks the container's children and sets each avatar's badge.
 * The subscription it adds to the base disposables runs that rebuild again on the main thread
 * whenever the prescription stream emits.
 */
package app.prescription

import com.selnovo.dovera.mp.core.domain.PrescriptionDataProvider
import com.selnovo.dovera.mp.core.system.AvatarImageView
import com.selnovo.dovera.mp.core.system.FamilyFragment
import org.koin.android.ext.android.inject
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class PrescriptionAvatarListView : FamilyFragment() {
    private val prescriptionDataProvider: PrescriptionDataProvider by inject()

    override fun rebuildAvatars() {
        super.rebuildAvatars()

        val avatars = (0 until avatarContainer.childCount)
            .map { avatarContainer.getChildAt(it) as? AvatarImageView }

        avatars.forEach { subjectAvatar ->
            subjectAvatar?.let {
                // The badge shows only when the record count is above zero.
                val hasPrescriptions =
                    prescriptionDataProvider.getPrescriptionRecords(it.subjectId) > 0
                it.setBadgeVisible(hasPrescriptions)
            }

            // This check runs for every child. Children that are not avatars give a null
            // subjectId, and the safe call then does nothing.
            if (subjectAvatar?.subjectId == insureeManager.selectedId) {
                subjectAvatar?.updateSelection()
            }
        }
    }

    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
            super.bindDisposables(),
            prescriptionDataProvider.providedPrescriptions
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { rebuildAvatars() }
        )
    }
}
