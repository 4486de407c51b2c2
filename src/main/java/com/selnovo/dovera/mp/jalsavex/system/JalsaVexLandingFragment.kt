/*
 * Shows a loading panel whose state comes from the history view model and lets the user reload by
 * swiping or by tapping the panel's reload button. Every path ends in viewModel.refresh(): once
 * when the view is created, then on each swipe and each reload click, and the panel only reflects
 * the state the view model emits back.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import android.os.Bundle
import android.view.View
import androidx.annotation.LayoutRes
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.selnovo.dovera.mp.design.system.LoadingPanel
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import jalsavex.ui.JalsaVexHistoryViewModel
import io.reactivex.disposables.CompositeDisposable

class JalsaVexLandingFragment : ViewModelFragment<JalsaVexHistoryViewModel>(JalsaVexHistoryViewModel::class) {

  override val analyticsScreenName: String
    get() = ""

  @LayoutRes
  override fun layoutResId(): Int {
    return R.layout.fragment_eye_benefit_landing
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    viewModel.refresh()
  }

  /**
   * Groups the four subscriptions so they can be disposed together: panel state feeds
   * LoadingPanel.setState, swipes and reload clicks call back into refresh, and
   * observeLoadingCompleted already returns its own Disposable.
   */
  override fun bindDisposables(): CompositeDisposable {
    return CompositeDisposable(
        viewModel.getLoadingPanelState().subscribe(requireView().findViewById<LoadingPanel>(R.id.loadingPanel)::setState),
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).refreshes().subscribe {
          onRefreshRequested()
        },
        (requireView().findViewById<LoadingPanel>(R.id.loadingPanel).getReloadButton()).clicks()
            .subscribe { onReloadClicked() },
        viewModel.observeLoadingCompleted()
    )
  }

  private fun onReloadClicked() {
    viewModel.refresh()
  }

  private fun onRefreshRequested() {
    // The loading panel shows progress, so the swipe indicator is hidden at once
    requireView().findViewById<SwipeRefreshLayout>(R.id.swipe).isRefreshing = false
    viewModel.refresh()
  }
}
