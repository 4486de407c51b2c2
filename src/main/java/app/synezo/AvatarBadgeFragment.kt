/*
 * Shows a badge on each family avatar whose subject, according to ProfileRefundCalculator, has an
 * unfinished refund. Each emission from the injected DataStore triggers a full avatar rebuild,
 * after which every badge is recomputed.
 */
package app.synezo

import calculator.ProfileRefundCalculator
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.data.MOADataForDrugPaymentRefundType
import com.selnovo.dovera.mp.core.system.AvatarImageView
import com.selnovo.dovera.mp.core.system.FamilyFragment
import org.koin.android.ext.android.inject
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import repository.DataStore

class AvatarBadgeFragment : FamilyFragment() {

    private val profileRefundCalculator = ProfileRefundCalculator()

    private val refundViewModel: DataStore by inject()

    override fun bindDisposables(): Disposable {
        // Bundling both subscriptions means disposing the returned value ends this one together
        // with the inherited ones.
        return CompositeDisposable(
            super.bindDisposables(),
            refundViewModel.observe().subscribe(::onDataObserved)
        )
    }

    private fun onDataObserved(data: Data<List<MOADataForDrugPaymentRefundType>>) {
        // The emitted data is ignored; only the fact that something changed matters.
        rebuildAvatars()
    }

    override fun rebuildAvatars() {
        super.rebuildAvatars()

        // Children that are not AvatarImageView become null here and are skipped below.
        val avatars = (0 until avatarContainer.childCount)
            .map { avatarContainer.getChildAt(it) as? AvatarImageView }

        avatars.forEach { avatarView ->
            avatarView?.let {
                val isProfileWithUnfinishedRefund =
                    profileRefundCalculator.hasUnfinishedRefund(it.subjectId)
                it.setBadgeVisible(isProfileWithUnfinishedRefund)
            }
        }
    }

    companion object
}
