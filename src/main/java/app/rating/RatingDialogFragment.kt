package app.rating

import android.view.View
import androidx.core.os.bundleOf
import com.jakewharton.rxbinding3.view.clicks
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import feature.rating.RatingFeedbackController
import io.reactivex.disposables.CompositeDisposable

/**
 * Asks the insuree with the given icp to rate the app in the store or to send feedback by email.
 */
class RatingDialogFragment() :
    BaseDialogFragment<RatingFeedbackController>(RatingFeedbackController::class) {

    // The icp is kept in the arguments, so the dialog is recreated with it after a rotation.
    constructor(icp: String) : this() {
        arguments = bundleOf("icp" to icp)
    }

    private val icp: String get() = requireArguments().getString("icp")!!

    override val layoutResId: Int = R.layout.dialog_rating
    override val dialogTag: String = "RatingDialogFragment"

    override fun bindDisposables() = CompositeDisposable(
        requireView().findViewById<View>(R.id.rateButton).clicks().subscribe {
            viewModel.rateInStore(requireContext())
            dismiss()
        },
        requireView().findViewById<View>(R.id.feedbackButton).clicks().subscribe {
            viewModel.sendFeedbackEmail(requireContext(), icp)
            dismiss()
        },
        requireView().findViewById<View>(R.id.closeButton).clicks().subscribe { dismiss() }
    )
}
