/*
 * Displays the dental benefit overview: a loading panel, a list of children, the selected
 * insuree's active applications and an application history. The view model pushes State snapshots
 * through observeOverview. handleState redraws every part of the screen from each snapshot and
 * builds new adapters each time. Swipe-to-refresh and the loading panel's reload button both go to
 * handleRefresh, and the requirements link calls close on the view model. Each handler calls
 * requireView(), so it can only run while the fragment has a view.
 */
package com.selnovo.dovera.mp.obtatec.system

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import app.dental.list.ApplicationAdapter
import app.dental.list.DentalBenefitApplicationAdapter
import app.dental.list.ObtaTecAdapter
import app.dalrario.ObtaTecOverviewViewModel
import com.selnovo.dovera.mp.R
import app.util.NullChecks.isNotNull
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.model.ObtaTecData
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.obtatec_overview_fragment.view.*

class ObtaTecOverviewFragment : ViewModelFragment<ObtaTecOverviewViewModel>(ObtaTecOverviewViewModel::class) {

    private fun handleState(state: State) {
        // dismissTutorial is called on every emitted state that has showRequirements set, and it
        // runs before the views are updated.
        if (state.showRequirements) {
            viewModel.dismissTutorial()
        }

        requireView().loading_panel_state.setState(state.loadingState)

        // The children adapter needs the activity, so it is only replaced while the fragment is
        // attached. When the fragment is detached, the previous adapter stays in place.
        activity?.let {
            requireView().recyclerViewChildren.adapter = ObtaTecAdapter(it, state.childrenList)
        }

        // The title depends on whether an application exists, but the adapter only needs a
        // selected insuree. An insuree with no application therefore gets an adapter with the
        // title hidden. A null insuree sets a null adapter, which clears the list.
        requireView().activeApplicationsTitle.visibility = if (isNotNull(state.selectedInsureeData?.application)) View.VISIBLE else View.GONE
        requireView().recyclerViewActiveApplications.adapter = state.selectedInsureeData?.let { ApplicationAdapter(it) }

        // An empty history hides the title but still installs an adapter over the empty list.
        requireView().historyTitle.visibility = if (state.history.isEmpty()) View.GONE else View.VISIBLE
        requireView().recyclerViewApplicationHistory.adapter = DentalBenefitApplicationAdapter(state.history)
    }

    // Shared by the swipe gesture and the reload button. The spinner is cleared at once, whether
    // or not the refresh has finished. refreshData is skipped when there is no context.
    private fun handleRefresh(unit: Unit) {
        context?.let { viewModel.refreshData(it) }
        requireView().swipeRefreshLayout.isRefreshing = false
    }

    private fun handleRequirementsClick(unit: Unit) {
        viewModel.close()
    }

    override fun layoutResId(): Int {
        return R.layout.obtatec_overview_fragment
    }

    // The four subscriptions are returned together so they can be disposed as one.
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
                viewModel.observeOverview().subscribe(::handleState),
                requireView().swipeRefreshLayout.refreshes().subscribe(::handleRefresh),
                requireView().loading_panel_state.getReloadButton().clicks().subscribe(::handleRefresh),
                requireView().requirementsLink.clicks().subscribe(::handleRequirementsClick)
        )
    }

    // The layout managers are set once for each created view. A RecyclerView shows no items
    // without one, whatever adapter handleState later sets.
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().recyclerViewChildren.layoutManager = LinearLayoutManager(context)
        requireView().recyclerViewActiveApplications.layoutManager = LinearLayoutManager(context)
        requireView().recyclerViewApplicationHistory.layoutManager = LinearLayoutManager(context)
    }

    override val analyticsScreenName: String get() {
        return ""
    }

    // An immutable snapshot of the whole screen, which handleState renders in full on each
    // emission.
    data class State(
            val showRequirements: Boolean,
            val loadingState: LoadingPanel.Companion.State,
            val childrenList: List<ObtaTecData>,
            val selectedInsureeData: ObtaTecData?,
            val history: List<DentalBenefitApplication>
    )
}
