/*
 * Displays a read-only summary of an application, filled from the UiState stream of
 * SummaryViewModel, and lets the user submit it with a continue button. On view creation it sets a
 * progress indicator and clears any earlier save state in the ViewModel. bindDisposables then
 * subscribes to the summary, the button and the save result, returning all three so they can be
 * disposed together.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import com.selnovo.dovera.mp.jalsavex.model.LensType
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import app.ui2.setVisible
import app.util.DateUtil
import jalsavex.ui.SummaryViewModel
import java.util.Date

class JalsaVexSummaryFragment : ViewModelFragment<SummaryViewModel>(SummaryViewModel::class) {
    @LayoutRes
    override fun layoutResId(): Int = R.layout.fragment_eye_benefit_summary

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_optical_benefit_first_summary)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Passes the fixed pair 4 and 8 to the progress view; clearSaveState then runs each time
        // the view is created, before any bindings exist.
        requireView().findViewById<ApplicationProgressView>(R.id.applicationProgress).updateProgress(4, 8)
        viewModel.clearSaveState()
    }

    override fun bindDisposables(): CompositeDisposable {
        val button = requireView().findViewById<View>(R.id.continueButton)
        // observeSaveResult is added as an already-made Disposable, so its subscription is set up
        // inside the ViewModel and only its lifetime is tied to this fragment here.
        return CompositeDisposable(
            viewModel.observeSummary().subscribe { renderState(it) },
            button.clicks().subscribe(::onContinueClicked),
            viewModel.observeSaveResult()
        )
    }

    /**
     * Writes every field of the state straight to its view on each emission, so a later state
     * fully replaces an earlier one; the date is formatted through DateUtil.formatDateDotted.
     */
    private fun renderState(state: UiState) {
        val view = requireView()

        // top
        view.findViewById<TextView>(R.id.childName).text = state.childName
        view.findViewById<TextView>(R.id.doctorName).text = state.doctorName
        view.findViewById<TextView>(R.id.date).text =
            DateUtil.formatDateDotted(state.date)
        view.findViewById<TextView>(R.id.fileName).text = state.fileName

        // lens
        view.findViewById<View>(R.id.lensCard).setVisible(state.lensVisibility)

        view.findViewById<TextView>(R.id.rightValue).text = state.rightValue
        // A null lens code leaves the code text empty, since the safe call yields null and
        // TextView treats null text as empty.
        view.findViewById<TextView>(R.id.rightCode).text = state.rightCode?.text
        view.findViewById<TextView>(R.id.leftValue).text = state.leftValue
        view.findViewById<TextView>(R.id.leftCode).text = state.leftCode?.text

        // frame
        view.findViewById<View>(R.id.frameCard).setVisible(state.frameVisibility)
    }

    private fun onContinueClicked(unit: Unit) {
        viewModel.submitPreapproved()
    }

    companion object {
        /**
         * Snapshot the ViewModel emits for rendering; the lens values and codes are nullable,
         * while the name, date and file fields are required.
         */
        data class UiState(
            val childName: String,
            val doctorName: String,
            val date: Date,
            val fileName: String,
            val rightValue: String?,
            val rightCode: LensType?,
            val leftValue: String?,
            val leftCode: LensType?,
            val frameVisibility: Boolean,
            val lensVisibility: Boolean,
        )
    }
}
