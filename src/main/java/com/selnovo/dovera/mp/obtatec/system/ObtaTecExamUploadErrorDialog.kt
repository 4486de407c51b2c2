/*
 * Shows a failed exam upload with a message supplied by the view model and offers two ways out.
 * Cancel simply dismisses, while the retry button asks the view model to open the help screen and
 * then dismisses. The message may carry links, so the text view gets a link movement method before
 * any message arrives.
 */
package com.selnovo.dovera.mp.obtatec.system

import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.View
import androidx.fragment.app.DialogFragment
import com.selnovo.dovera.mp.mvvm.system.BaseDialogFragment
import com.jakewharton.rxbinding3.view.clicks
import com.selnovo.dovera.mp.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.dialog_exam_upload_error.*
import app.obtatec.getKoinScope
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import app.dalrario.ObtaTecSaveErrorViewModel

class ObtaTecExamUploadErrorDialog : BaseDialogFragment<ObtaTecSaveErrorViewModel>(ObtaTecSaveErrorViewModel::class) {

    // The view model is resolved from the activity's Koin container, owned by this dialog
    override val viewModel by lazy {
        requireActivity().getKoinScope().getViewModel(owner = { ViewModelOwner.from(this) }, clazz = ObtaTecSaveErrorViewModel::class)
    }

    override val dialogTag = "ObtaTecExamUploadErrorDialog"

    override val layoutResId = R.layout.dialog_exam_upload_error

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialogStyle)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without LinkMovementMethod, link spans inside the message would be drawn but would not
        // respond to taps.
        errorMessage.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun bindDisposables() = CompositeDisposable(
            viewModel.observeErrorMessage(requireActivity())
                    .subscribe(this::setMessage),
            cancelButton.clicks()
                    .subscribe(this::onCancelClicked),
            retryButton.clicks()
                    .subscribe(this::onRetryClicked)
    )

    private fun setMessage(message: CharSequence){
        errorMessage.text = message
    }

    private fun onCancelClicked(unit: Unit) {
        dismiss()
    }

    /**
     * The view model call comes before dismiss, while requireActivity can still return the host;
     * requireActivity throws IllegalStateException once the fragment is detached.
     */
    private fun onRetryClicked(unit: Unit) {
        with(viewModel) {
            openHelpScreen(requireActivity())
        }
        dismiss()
    }
}
