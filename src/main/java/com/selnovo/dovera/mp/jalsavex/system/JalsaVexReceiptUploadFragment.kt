/*
 * Runs the receipt upload step, which has up to two receipt slots, each a FileUploadView with a
 * file, an issue date and an amount. Picks, removals, date changes and amount edits from either
 * slot go to ReceiptUploadViewModel as indexed or first/second-specific calls. The view model
 * sends back a single State, and updateState renders all of it at once. The host's selected files
 * are reset when the view is created, before any picking on this screen.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.widget.textChanges
import com.jakewharton.rxbinding3.view.clicks
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.core.system.FileUploadView
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import app.ui2.setVisible
import app.util.isNotNull
import jalsavex.ui.ReceiptUploadViewModel
import java.util.Calendar
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class JalsaVexReceiptUploadFragment :
    ViewModelFragment<ReceiptUploadViewModel>(ReceiptUploadViewModel::class) {

    override fun layoutResId() = R.layout.fragment_eye_benefit_receipt_upload

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // step 6 of 8
        requireView().findViewById<ApplicationProgressView>(R.id.progressView)
            .updateProgress(6, 8)
        (activity as PermissionAwareActivity).resetSelectedFiles()
    }

    override val analyticsScreenName: String? = null

    /**
     * observeFileChanges already returns a disposable, so it is kept with the view bindings and
     * disposed together with them. Every binding goes through requireView(), so this must run only
     * while the view exists.
     */
    override fun bindDisposables() = CompositeDisposable(
        viewModel.observeFileChanges(),
        viewModel.subscribeActivityCallbacks(activity as PermissionAwareActivity),
        viewModel.getState().subscribe(::updateState),
        (requireView().findViewById<FileUploadView>(R.id.firstReceipt).uploadButton).clicks()
            .subscribe(::onFirstReceiptPickRequested),
        (requireView().findViewById<FileUploadView>(R.id.firstReceipt).removeFileIcon).clicks()
            .subscribe(::onFirstReceiptRemoved),
        requireView().findViewById<FileUploadView>(R.id.firstReceipt).dateChanges.subscribe(::onFirstReceiptDateChanged),
        (requireView().findViewById<FileUploadView>(R.id.firstReceipt).amountField.editText).textChanges()
            .subscribe(::onFirstAmountChanged),
        requireView().findViewById<View>(R.id.secondAmountButton).clicks().subscribe(::onSecondAmountButtonClicked),
        (requireView().findViewById<FileUploadView>(R.id.secondReceipt).removeFileIcon).clicks()
            .subscribe(::onSecondReceiptRemoved),
        requireView().findViewById<FileUploadView>(R.id.secondReceipt).dateChanges.subscribe(::onSecondReceiptDateChanged),
        (requireView().findViewById<FileUploadView>(R.id.secondReceipt).amountField.editText).textChanges()
            .subscribe(::onSecondAmountChanged),
        // both continue buttons trigger the same action
        Observable.merge(
            requireView().findViewById<View>(R.id.bottomContinueButton).clicks(),
            requireView().findViewById<View>(R.id.scrollContinueButton).clicks()
        ).subscribe(::onContinueClicked)
    )

    /**
     * Exactly one continue button is visible at a time. If secondViewVisibility=false and
     * addSecondButtonVisibility=false, the bottom button shows and the scroll button hides. If
     * either flag is true, say the add-second button is offered, the scroll button shows instead.
     */
    private fun updateState(state: State) {
        requireView().findViewById<FileUploadView>(R.id.firstReceipt).setState(state.firstReceipt)
        // When secondReceipt is null, the second slot is not updated and keeps whatever state it
        // last rendered. Its visibility is set separately from secondViewVisibility.
        if (isNotNull(state.secondReceipt)) {
            requireView().findViewById<FileUploadView>(R.id.secondReceipt).setState(state.secondReceipt!!)
        }
        requireView().findViewById<View>(R.id.bottomContinueButton).setVisible(
            state.secondViewVisibility.not() && state.addSecondButtonVisibility.not()
        )
        requireView().findViewById<View>(R.id.scrollContinueButton).setVisible(
            state.secondViewVisibility || state.addSecondButtonVisibility
        )
        requireView().findViewById<View>(R.id.secondAmountButtonWrapper).setVisible(state.addSecondButtonVisibility)
        requireView().findViewById<View>(R.id.secondReceipt).setVisible(state.secondViewVisibility)
        // Both buttons get the same enabled flag, so the hidden one is already correct when the
        // visibility flags swap them.
        requireView().findViewById<Button>(R.id.bottomContinueButton).isEnabled = state.buttonEnabled
        requireView().findViewById<Button>(R.id.scrollContinueButton).isEnabled = state.buttonEnabled
        // An empty message hides the error. Any non-empty text shows it and becomes the label's
        // text below.
        requireView().findViewById<View>(R.id.fileSizeError).visibility =
            if (state.fileSizeError.isNotEmpty()) View.VISIBLE else View.GONE
        requireView().findViewById<TextView>(R.id.fileSizeError).text = state.fileSizeError
    }

    /**
     * This makes the same call as the second-amount button. Nothing passed here tells the view
     * model which slot the picked file belongs to.
     */
    private fun onFirstReceiptPickRequested(unit: Unit) {
        viewModel.showSourceDialog(activity as? PermissionAwareActivity)
    }

    private fun onFirstReceiptRemoved(unit: Unit) {
        // Index 0 is the first slot. Clearing the amount field afterwards makes textChanges emit,
        // so setFirstPayment("") also runs.
        viewModel.onFileRemoved(activity as PermissionAwareActivity, 0)
        requireView().findViewById<FileUploadView>(R.id.firstReceipt).amountField.setText("")
        requireView().findViewById<FileUploadView>(R.id.firstReceipt).dateField.setText("")
    }

    private fun onFirstReceiptDateChanged(calendar: Calendar) {
        viewModel.setFirstIssueDate(calendar)
    }

    private fun onFirstAmountChanged(text: CharSequence) {
        viewModel.setFirstPayment(text.toString())
    }

    /**
     * Passes null to showSourceDialog when the host is not a PermissionAwareActivity.
     */
    private fun onSecondAmountButtonClicked(unit: Unit) {
        viewModel.showSourceDialog(activity as? PermissionAwareActivity)
    }

    private fun onSecondReceiptRemoved(unit: Unit) {
        // Index 1 is the second slot. Clearing the amount field here triggers setSecondPayment("")
        // through the text-change binding.
        viewModel.onFileRemoved(activity as PermissionAwareActivity, 1)
        requireView().findViewById<FileUploadView>(R.id.secondReceipt).amountField.setText("")
        requireView().findViewById<FileUploadView>(R.id.secondReceipt).dateField.setText("")
    }

    private fun onSecondReceiptDateChanged(calendar: Calendar) {
        viewModel.setSecondIssueDate(calendar)
    }

    private fun onSecondAmountChanged(text: CharSequence) {
        viewModel.setSecondPayment(text.toString())
    }

    private fun onContinueClicked(unit: Unit) {
        viewModel.submit()
    }

    companion object {
        /**
         * Holds the full render input for updateState. secondReceipt is nullable, and null leaves
         * the second view's content untouched. An empty fileSizeError means that no error is
         * shown.
         */
        data class State(
            val firstReceipt: FileUploadView.Companion.UploadViewState,
            val secondReceipt: FileUploadView.Companion.UploadViewState?,
            val addSecondButtonVisibility: Boolean,
            val secondViewVisibility: Boolean,
            val fileSizeError: String,
            val buttonEnabled: Boolean
        )
    }
}
