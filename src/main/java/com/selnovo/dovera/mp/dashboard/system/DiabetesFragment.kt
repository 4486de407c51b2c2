/*
 * Shows the diabetes info screen under a collapsed toolbar. The subtitle string is rendered as
 * HTML when the view is created, and the more button hands its clicks to the view model to open
 * the intro. No analytics screen name is reported.
 */
package com.selnovo.dovera.mp.dashboard.system

import android.os.Bundle
import android.view.View
import android.widget.TextView
import app.dashboard2.DiabetesInfoViewModel
import app.util.toSpannedHtml
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class DiabetesFragment : ViewModelFragment<DiabetesInfoViewModel>(DiabetesInfoViewModel::class) {
    override val toolbarType = BaseFragment.ToolbarType.COLLAPSED

    override val analyticsScreenName: String? = null

    override fun layoutResId() = R.layout.fragment_diabetes

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The subtitle resource holds HTML markup, so it is converted to spanned text before being
        // set.
        requireView().findViewById<TextView>(R.id.diabetesText).text = getString(R.string.diabetes_subtitle).toSpannedHtml()
    }

    override fun bindDisposables() = CompositeDisposable(
        requireView().findViewById<View>(R.id.moreButton).clicks().subscribe(::onMoreButtonClick),
    )

    private fun onMoreButtonClick(unit: Unit) {
        // Does nothing when the fragment is detached and has no context.
        context?.let { viewModel.openIntro(context = it) }
    }

}
