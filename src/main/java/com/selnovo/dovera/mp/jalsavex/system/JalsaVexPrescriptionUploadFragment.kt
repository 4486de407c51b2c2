/*
 * Runs the prescription upload step of the flow and links its views to a PrescriptionFileModel
 * view model. bindDisposables turns taps on upload, remove, continue and the example link into
 * view-model calls. It also feeds the model's file name, file info and file-state streams back
 * into the views. The view model owns the file state, and the fragment only reflects it, so every
 * binding needs the fragment's view to exist.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.view.clicks
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import app.ui2.setVisible
import jalsavex.ui.PrescriptionFileModel
import io.reactivex.disposables.CompositeDisposable

class JalsaVexPrescriptionUploadFragment :
    ViewModelFragment<PrescriptionFileModel>(PrescriptionFileModel::class) {

    override fun layoutResId() = R.layout.fragment_eye_benefit_prescription_upload

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // step 2 of 8
        requireView().findViewById<ApplicationProgressView>(R.id.progressView)
            .updateProgress(2, 8)
    }

    override val analyticsScreenName: String? = null

    /**
     * Every binding looks its view up through requireView(), so this must run only while the
     * fragment's view exists. `activity as PermissionAwareActivity` throws if the host is any other activity.
     */
    override fun bindDisposables() = CompositeDisposable(
        viewModel.subscribeActivityCallbacks(activity as PermissionAwareActivity),
        requireView().findViewById<View>(R.id.uploadButton).clicks().subscribe(::onUploadButtonClicked),
        viewModel.observeIsFileEmpty().subscribe(::updateUploadVisibility),
        viewModel.observeIsFileStateOk().subscribe(::updateContinueEnabled),
        requireView().findViewById<View>(R.id.removeFileIcon).clicks().subscribe(::onRemoveFileClicked),
        viewModel.observeIsFileStateTooBig().subscribe(::updateFileSizeError),
        viewModel.observeFileName().subscribe(requireView().findViewById<TextView>(R.id.fileName)::setText),
        viewModel.observeFileInfo().subscribe(requireView().findViewById<TextView>(R.id.fileInfo)::setText),
        requireView().findViewById<View>(R.id.continueButton).clicks().subscribe(::onContinueClicked),
        requireView().findViewById<View>(R.id.prescriptionLink).clicks().subscribe(::onPrescriptionLinkClicked)
    )

    /**
     * GONE rather than INVISIBLE, so the error takes no layout space when the file is within the
     * size limit.
     */
    private fun updateFileSizeError(isSizeTooBig: Boolean) {
        requireView().findViewById<View>(R.id.fileSizeError).visibility = if (isSizeTooBig) View.VISIBLE else View.GONE
    }

    /**
     * The prescription link shows an example prescription.
     */
    private fun onPrescriptionLinkClicked(unit: Unit) {
        viewModel.showExample()
    }

    private fun onContinueClicked(unit: Unit) {
        viewModel.savePrescription()
    }

    /**
     * The continue button is enabled only while the model reports an OK file state. A disabled
     * view sends no clicks, so onContinueClicked, and with it savePrescription, runs only in that
     * state.
     */
    private fun updateContinueEnabled(isFileStateOk: Boolean) {
        requireView().findViewById<Button>(R.id.continueButton).isEnabled = isFileStateOk
    }

    private fun onRemoveFileClicked(unit: Unit) {
        viewModel.removeAllFiles()
    }

    /**
     * The two groups are always opposite. When the file is empty, the description and upload
     * button show and the file wrapper hides. When a file is present, only the wrapper with its
     * name, info and remove icon shows.
     */
    private fun updateUploadVisibility(isFileEmpty: Boolean) {
        requireView().findViewById<View>(R.id.fileWrapper).setVisible(isFileEmpty.not())
        requireView().findViewById<View>(R.id.description).setVisible(isFileEmpty)
        requireView().findViewById<View>(R.id.uploadButton).setVisible(isFileEmpty)
    }

    /**
     * Uses a safe cast, so a host that is not a PermissionAwareActivity passes null to
     * showSourceDialog instead of throwing as the hard cast in bindDisposables does.
     */
    private fun onUploadButtonClicked(unit: Unit) {
        viewModel.showSourceDialog(activity as? PermissionAwareActivity)
    }
}
