/*
 * Midpoint screen of the flow, shown as step 4 of 8, offering two choices backed by the
 * prescription model. The negative button calls goBack and the positive button calls
 * restartOpticsPick; both click subscriptions are returned together in one CompositeDisposable.
 */
package com.selnovo.dovera.mp.jalsavex.system

import com.selnovo.dovera.mp.R
import android.os.Bundle
import android.view.View
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import jalsavex.ui.PrescriptionViewModel

internal class JalsaVexHalftimeFragment :
    ViewModelFragment<PrescriptionViewModel>(PrescriptionViewModel::class) {

    /**
     * A getter is used so the string resource is resolved only when the name is requested, and
     * getString needs the fragment to be attached at that point.
     */
    override val analyticsScreenName: String
        get() = getString(R.string.analytics_optical_benefit_halftime)
    override fun layoutResId(): Int = R.layout.fragment_eye_benefit_halftime
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        requireView().findViewById<ApplicationProgressView>(R.id.progressView).updateProgress(4, 8)
    }

    override fun bindDisposables() = CompositeDisposable(
        requireView().findViewById<View>(R.id.negativeButton).clicks().subscribe {
            viewModel.goBack()
        },
        requireView().findViewById<View>(R.id.positiveButton).clicks().subscribe {
            viewModel.restartOpticsPick()
        }
    )
}
