/*
 * Shows the benefits screen as a set of tiles backed by the shared MainMenuViewModel. When the
 * view is created, the view model decides whether two of the tiles are shown. Each tile's clicks
 * become an RxBinding stream whose handler calls one view-model navigation method. All these
 * subscriptions are gathered into a single CompositeDisposable so they can be disposed together.
 */
package com.selnovo.dovera.mp.dashboard.system

import android.os.Bundle
import android.view.View
import app.dashboard2.MainMenuViewModel
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.fragment_benefits.*
import com.selnovo.dovera.mp.R

class BenefitsFragment : ViewModelFragment<MainMenuViewModel>(MainMenuViewModel::class) {

    override fun layoutResId(): Int = R.layout.fragment_benefits

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_benefits)

    override val toolbarIcon: BaseFragment.ToolbarIcon = BaseFragment.ToolbarIcon.ICON

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Visibility is decided once, when the view is created. GONE removes a tile from the
        // layout instead of leaving a gap, and a later change in the view model will not show in
        // the tiles until the view is built again.
        jalsaVex.visibility = if (viewModel.hasJalsaVex()) View.VISIBLE else View.GONE
        obtaTec.visibility = if (viewModel.hasObtaTec()) View.VISIBLE else View.GONE
    }

    /**
     * Two handlers need a Context. If the fragment is detached, context is null and those clicks
     * do nothing.
     */
    override fun bindDisposables() = CompositeDisposable(
        dentalBenefit.clicks().subscribe { viewModel.openInsureeList() },
        obtaTec.clicks().subscribe { viewModel.openHealthRecords() },
        discountPortal.clicks().subscribe { context?.let { viewModel.openSettings(it) } },
        jalsaVex.clicks().subscribe { viewModel.openHelp() },
        syneZo.clicks().subscribe { viewModel.openContacts() },
        diabetesHelp.clicks().subscribe { viewModel.openMedications() },
        allBenefits.clicks().subscribe { context?.let { viewModel.openProfile(it) } },
    )
}
