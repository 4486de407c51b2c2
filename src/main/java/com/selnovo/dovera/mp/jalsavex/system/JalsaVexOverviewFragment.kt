/*
 * Renders the benefit overview from a single State object pushed by the presenter, and forwards
 * four button taps back to it. onViewCreated gives the three RecyclerViews their layout managers
 * once. Each state emission then sets button visibility, chooses between the children list and a
 * single info text, and builds new adapters for the children, active and history lists. The
 * section titles for active applications and history are hidden when their list is empty.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.view.clicks
import app.util.toSpannedHtml
import app.jalsavex.ui.ApplicationAdapter
import app.jalsavex.ui.BenefitInfoAdapter
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import app.ui2.setVisible
import jalsavex.ui.JalsaVexOverviewPresenter
import io.reactivex.disposables.CompositeDisposable

class JalsaVexOverviewFragment : ViewModelFragment<JalsaVexOverviewPresenter>(JalsaVexOverviewPresenter::class) {

  override val analyticsScreenName: String
    get() = getString(R.string.analytics_optical_benefit_dashboard)

  @LayoutRes
  override fun layoutResId(): Int {
    return R.layout.fragment_eye_benefit_overview
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Layout managers are set only here; later state emissions replace adapters but never touch
    // the layout managers.
    requireView().findViewById<RecyclerView>(R.id.childrenList).layoutManager = LinearLayoutManager(context)
    requireView().findViewById<RecyclerView>(R.id.activeApplicationsList).layoutManager = LinearLayoutManager(context)
    requireView().findViewById<RecyclerView>(R.id.historyList).layoutManager = LinearLayoutManager(context)
  }

  override fun bindDisposables(): CompositeDisposable {
    return CompositeDisposable(
        viewModel.observeOverviewState().subscribe { state ->
          requireView().findViewById<View>(R.id.startButton).setVisible(state.startButtonVisibility)
          requireView().findViewById<View>(R.id.payDebtButton).setVisible(state.debtorButtonVisibility)
          requireView().findViewById<View>(R.id.addPayerButton).setVisible(state.addPayerButtonVisibility)

          // The children list and the single info text are exclusive: singleInfoVisibility true
          // shows the text and hides the list, false does the reverse.
          requireView().findViewById<View>(R.id.childrenList).setVisible(!state.singleInfoVisibility)
          // A fresh adapter is built on every emission, so the list always shows exactly
          // state.childrenList.
          requireView().findViewById<RecyclerView>(R.id.childrenList).adapter = BenefitInfoAdapter(state.childrenList)

          requireView().findViewById<View>(R.id.singleInfo).setVisible(state.singleInfoVisibility)
          requireView().findViewById<TextView>(R.id.singleInfo).apply {
            // singleInfoText is a string resource used as a format string, given the insuree name
            // and then the day limit in that order; the result is parsed as HTML so markup in the
            // resource renders as styled text.
            text = (getString(state.singleInfoText, state.selectedInsureeName,
               state.ppvDayLimit)).toSpannedHtml()
          }
          requireView().findViewById<TextView>(R.id.singleInfo).setBackgroundResource(state.singleInfoBackground)

          // Only the title reacts to an empty list, for example an activeApplicationsList of size
          // 0 gives GONE; the RecyclerView itself stays visible with no rows.
          requireView().findViewById<View>(R.id.activeApplicationsTitle).visibility = if (state.activeApplicationsList.isNotEmpty()) {
            View.VISIBLE
          } else {
            View.GONE
          }
          // This cast requires the fragment to be hosted by JalsaVexActivity. Any other host
          // throws ClassCastException on the first state.
          requireView().findViewById<RecyclerView>(R.id.activeApplicationsList).adapter =
             ApplicationAdapter(state.activeApplicationsList, activity as JalsaVexActivity)

          requireView().findViewById<View>(R.id.historyTitle).visibility = if (state.historyList.isNotEmpty()) {
            View.VISIBLE
          } else {
            View.GONE
          }
          // Same cast and host requirement as for the active applications list.
          requireView().findViewById<RecyclerView>(R.id.historyList).adapter =
             ApplicationAdapter(state.historyList, activity as JalsaVexActivity)
        },
        requireView().findViewById<View>(R.id.startButton).clicks().subscribe { onStartClicked() },
        requireView().findViewById<View>(R.id.requirementsLink).clicks().subscribe { onRequirementsClicked() },
        requireView().findViewById<View>(R.id.payDebtButton).clicks().subscribe { onPayDebtClicked() },
        requireView().findViewById<View>(R.id.addPayerButton).clicks().subscribe { onAddPayerClicked() }
    )
  }

  /**
   * Each click handler only forwards to one presenter method.
   */
  private fun onStartClicked() {
    viewModel.onApplyClicked()
  }

  private fun onRequirementsClicked() {
    viewModel.openBenefitHelp()
  }

  private fun onPayDebtClicked() {
    viewModel.openParentDebt()
  }

  private fun onAddPayerClicked() {
    viewModel.openUncoveredPeriod()
  }

  companion object {

    /**
     * Immutable snapshot of everything the screen shows; the three button flags map straight to
     * visibility, while singleInfoText and singleInfoBackground are resource IDs rather than text
     * or drawables.
     */
    data class State(
        val selectedInsureeName: String,
        val startButtonVisibility: Boolean,
        val debtorButtonVisibility: Boolean,
        val addPayerButtonVisibility: Boolean,
        val childrenList: List<JalsaVexInfo>,
        val singleInfoVisibility: Boolean,
        @StringRes
        val singleInfoText: Int,
        val ppvDayLimit: Int,
        @DrawableRes val singleInfoBackground: Int,
        val activeApplicationsList: List<JalsaVexApplication>,
        val historyList: List<JalsaVexApplication>
    )
  }
}
