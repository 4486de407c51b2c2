/*
 * Shows the final summary of an application. The presenter's summary stream fills the optics,
 * receipt, optional second receipt and iban fields. The declaration checkbox gates the continue
 * button, and continue submits the application. The presenter's result state is reset in onCreate,
 * before bindDisposables subscribes to the save result.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CompoundButton
import android.widget.TextView
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.checkedChanges
import io.reactivex.disposables.CompositeDisposable
import app.ui2.setVisible
import app.util.isNotNull
import jalsavex.ui.JalsaVexSecondSummaryPresenter

class JalsaVexSecondSummaryFragment : ViewModelFragment<JalsaVexSecondSummaryPresenter>(JalsaVexSecondSummaryPresenter::class) {

    override fun layoutResId(): Int = R.layout.activity_eye_benefit_second_summary

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel.resetResultState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Set in onViewCreated, so it runs once per view and not on every resume.
        requireView().findViewById<ApplicationProgressView>(R.id.appProgressBar).updateProgress(8, 8)
    }

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_optical_benefit_second_summary)

    /**
     * checkedChanges emits the checkbox's current state on subscribe, so the continue button's
     * enabled state and the saved declaration match the box as soon as binding happens.
     */
    override fun bindDisposables(): CompositeDisposable = CompositeDisposable(
            viewModel.observeSummary().subscribe { secondSummaryState -> renderState(secondSummaryState) },
            requireView().findViewById<CompoundButton>(R.id.checkBox).checkedChanges().subscribe { onCheckChanged(it) },
            requireView().findViewById<View>(R.id.continueButton).clicks().subscribe { viewModel.submitApplication() },
            viewModel.subscribeToSaveResult()
    )

    private fun renderState(state: State) {
        requireView().findViewById<TextView>(R.id.secondSummaryTvOpticsValue).text = state.optics

        requireView().findViewById<TextView>(R.id.secondSummaryTvReceiptName).text = state.receipt.fileName
        requireView().findViewById<TextView>(R.id.secondSummaryTvReceiptDate).text = state.receipt.date
        requireView().findViewById<TextView>(R.id.secondSummaryTvReceiptAmount).text = state.receipt.amount

        // A null second receipt hides its wrapper. Its text views are only written when it is
        // present, so they keep earlier text while hidden.
        requireView().findViewById<View>(R.id.secondReceiptWrapper).setVisible(isNotNull(state.secondReceipt))

        if (isNotNull(state.secondReceipt)) {
            requireView().findViewById<TextView>(R.id.secondSummaryTvReceiptName2).text = state.secondReceipt?.fileName
            requireView().findViewById<TextView>(R.id.secondSummaryTvReceiptDate2).text = state.secondReceipt?.date
            requireView().findViewById<TextView>(R.id.secondSummaryTvReceiptAmount2).text = state.secondReceipt?.amount
        }


        requireView().findViewById<TextView>(R.id.secondSummaryTvIban).text = state.iban
    }

    private fun onCheckChanged(isChecked: Boolean) {
        requireView().findViewById<Button>(R.id.continueButton).isEnabled = isChecked
        // Unchecking saves false and disables continue, so continue clicks reach submitApplication
        // only while the box is checked.
        viewModel.saveDeclarationOfOath(isChecked)
    }

    companion object {

        /**
         * secondReceipt is the only nullable part, and renderState uses it to show or hide the
         * second receipt block.
         */
        data class State(val optics: String, val receipt: ReceiptState, val secondReceipt: ReceiptState?, val iban: String)

        data class ReceiptState(val fileName: String, val date: String, val amount: String)
    }
}
