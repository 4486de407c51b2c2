/*
 * Shows the outcome screen of a dental benefit application. The presenter streams an icon, an HTML
 * description, a headline and a flag for the flow buttons, and the fragment binds each stream to
 * its view. Continue clicks go back to the presenter with the hosting DentalBenefitActivity. Stop
 * clicks and back-to-overview clicks use the activity's back handling. Back-to-overview may also
 * ask the presenter to show a rating prompt for the selected insuree's icp.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import app.util.isNotNull
import app.util.toSpannedHtml
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.DentalBenefitResultPresenter
import com.google.inject.Inject
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import kotlinx.android.synthetic.main.frg_dental_benefit_result.*
import org.koin.android.ext.android.inject

class DentalBenefitResultFragment : LayoutFragment(), BackPressed {

    @Inject
    private lateinit var presenter: DentalBenefitResultPresenter

    /**
     * Resolved lazily through Koin on first access, which happens in the back-to-overview click
     * handler.
     */
    private val insureeManager: InsureeManager by inject()

    override fun layoutResId(): Int {
        return R.layout.frg_dental_benefit_result
    }

    override val analyticsScreenName: String get() {
        return getString(R.string.analytics_dental_benefit_application_sent)
    }

    /**
     * Does nothing when detached, and the unchecked cast requires the host to be a
     * DentalBenefitActivity.
     */
    override fun onBackPressed() {
        if (activity != null) {
            presenter.onBackPressed(activity as DentalBenefitActivity)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setScreenTitle(R.string.dental_benefit_application_title)
    }

    /**
     * The returned composite holds every subscription below, so disposing it detaches all
     * presenter streams and click listeners at once.
     */
    override fun bindDisposables(): CompositeDisposable {
        return CompositeDisposable(
                presenter
                        .icons()
                        .subscribe(resultIcon::setImageResource),

                presenter
                        .descriptions()
                        .subscribe { description -> resultText.text = description.toSpannedHtml() },

                presenter
                        .titles()
                        .subscribe(resultHeadline::setText),

                presenter
                        .flowButtonVisibility()
                        .subscribe { visible ->
                            continueFlow.isVisible = visible
                            // Both flow buttons share one flag, so they always appear or hide
                            // together.
                            stopFlow.isVisible = visible
                        },

                continueFlow
                        .clicks()
                        .subscribe {
                            (activity as? DentalBenefitActivity)?.let { presenter.continueFlow(it) }
                        },

                stopFlow
                        .clicks()
                        .subscribe { activity?.onBackPressed() },

                backToOverview
                        .clicks()
                        .subscribe {
                            // Back navigation runs first, and the rating check below tests
                            // activity again before requireActivity is called.
                            activity?.onBackPressed()

                            val insuree = insureeManager.selectedInsuree
                            // Null when no insuree is selected or the selected one has no icp.
                            val currentIcp = insuree?.icp
                            // The prompt needs all three conditions: the presenter allows it, an
                            // activity is attached and an icp exists. The !! below relies on this
                            // null check.
                            if (presenter.showRating() && activity.isNotNull() && currentIcp.isNotNull()) {
                                presenter.showRatingIfApplicable(requireActivity(), currentIcp!!)
                            }
                        }
        )
    }

}
