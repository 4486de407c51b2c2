/*
 * Lets the user attach an exam file with a date and then submit it. Clicks on the file view and
 * date changes are forwarded to the view model. The view model in turn emits State values that
 * renderState applies to the file view and the continue button. The host activity must be a
 * PermissionAwareActivity, because the activity callbacks are bound with a hard cast when the
 * disposables are created.
 */
package com.selnovo.dovera.mp.obtatec.system

import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.core.system.FileUploadView
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import com.selnovo.dovera.mp.R
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_exam_upload.*
import app.dalrario.ObtaTecExamUploadViewModel
import java.util.Calendar

class ObtaTecExamUploadFragment : ViewModelFragment<ObtaTecExamUploadViewModel>(ObtaTecExamUploadViewModel::class) {

    override fun layoutResId() = R.layout.fragment_exam_upload
    override val analyticsScreenName: String? = null

    override fun bindDisposables() = CompositeDisposable(
        viewModel.subscribeActivityCallbacks(activity as PermissionAwareActivity),
        fileUploadView.uploadButton.clicks()
            .subscribe(this::onActivityResolved),
        fileUploadView.removeFileIcon.clicks()
            .subscribe(this::onBackClicked),
        fileUploadView.dateChanges
            .subscribe(this::onDateSelected),
        viewModel.observeUploadState(requireContext())
            .subscribe(this::renderState),
        continueButton.clicks()
            .subscribe(this::onContinueClicked),
        viewModel.observeUploadResult()
            .subscribe()
    )

    private fun onActivityResolved(unit: Unit) {
        viewModel.showSourceDialog(activity as? PermissionAwareActivity)
    }

    private fun onBackClicked(unit: Unit) {
        viewModel.removeAllFiles()
    }

    private fun onDateSelected(date: Calendar) {
        viewModel.setPickedDate(date)
    }

    private fun renderState(state: State) {
        fileUploadView.setState(state.fileViewState)
        continueButton.isEnabled = state.buttonEnabled
    }

    private fun onContinueClicked(unit: Unit) {
        // Nothing is submitted if the fragment has no activity at the time of the click.
        activity?.let { viewModel.submitUpload(it) }
    }

    companion object {
        data class State(
            val fileViewState: FileUploadView.Companion.UploadViewState,
            val fileSizeError: String,
            val buttonEnabled: Boolean
        )
    }
}
