/*
 * Shows an insuree's dental benefit overview by wiring presenter streams to views and view events
 * back to the presenter. onViewCreated picks a default insuree, optionally adds the family avatar
 * fragment, and asks for a data load. bindDisposables then binds visibility, text, image and tint
 * streams one to one onto views, and routes clicks, reloads and pull-to-refresh to presenter
 * calls. Application lists are rebuilt from scratch on each emission, and each row reports its
 * call-to-action back through this fragment as the ApplicationCallToActionListener.
 */
package com.selnovo.dovera.mp.ui.dentalbenefit

import android.content.Intent
import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.DentalBenefitApplication
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.system.FamilyFragment
import com.selnovo.dovera.mp.core.system.PhotoDialogFragment
import com.selnovo.dovera.mp.mvvm.system.LayoutFragment
import com.selnovo.dovera.mp.ui.dentalbenefit.presenter.DentalBenefitOverviewPresenter
import com.google.inject.Inject
import com.jakewharton.rxbinding3.swiperefreshlayout.refreshes
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.view.visibility

import io.reactivex.disposables.CompositeDisposable

import kotlinx.android.synthetic.main.frg_dental_benefit_overview.*

import org.koin.android.ext.android.inject

import app.util.toSpannedHtml
import app.ui2.setVisible

class DentalBenefitOverviewFragment : LayoutFragment(), ApplicationCallToActionListener {

    private val insureeManager: InsureeManager by inject()

    @Inject
    private lateinit var presenter: DentalBenefitOverviewPresenter

    override fun layoutResId(): Int = R.layout.frg_dental_benefit_overview

    override val analyticsScreenName: String get() = getString(R.string.analytics_dental_benefit_overview)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Passing true only on first creation keeps the FamilyFragment from being added again
        // after recreation, when the fragment manager restores the one it already holds.
        setupAvatars(savedInstanceState == null)

        setScreenTitle(R.string.dental_benefit_title)

        // When no insuree is selected, the parent subject becomes the selection before the reload
        // is requested.
        if (insureeManager.selectedInsuree == null) insureeManager.setSelectedId(insureeManager.parentSubjectId)
        presenter.reloadDentalBenefitData(activity)

        // Converts dp to pixels with the screen density: at density 2.0, 128 dp gives a pull
        // distance of 256 px.
        swipeRefreshLayout.setDistanceToTriggerSync((SWIPE_TO_REFRESH_DISTANCE_DP * resources.displayMetrics.density).toInt())

        // handle html in string
        applicationWarning.text = getString(R.string.dental_benefit_application_warning).toSpannedHtml()
    }

    /**
     * Every subscription is collected into one CompositeDisposable, so disposing it drops all
     * bindings together.
     */
    override fun bindDisposables(): CompositeDisposable {

        return CompositeDisposable(

            presenter.avatarLayoutVisibility()
                .subscribe(avatars.visibility()),

            presenter.loadingComponentVisibility()
                .subscribe(loadingPanel.visibility()),

            presenter.dataBenefitContainerVisibility()
                .subscribe(dentalBenefitLayout.visibility()),

            presenter.loadingComponentErrors()
                .subscribe {
                    // True puts the panel in its error state, false puts it back to loading.
                    when {
                        it -> loadingPanel.showError()
                        else -> loadingPanel.showLoading()
                    }
                },

            presenter.selectedSubjects(),

            presenter.benefitStates(),

            presenter.descriptions()
                .subscribe(description::setText),

            presenter.descriptionHintTexts(context)
                .subscribe(descriptionHint::setText),

            presenter.descriptionHintVisibility()
                .subscribe(descriptionHint.visibility()),

            presenter.profilePictureBitmaps()
                .subscribe(profilePicture::setImageDrawable),

            presenter.warningVisibility()
                .subscribe(applicationWarning.visibility()),

            presenter.callToActionVisibility()
                .subscribe(callToAction.visibility()),

            presenter.callToActionTexts()
                .subscribe(callToAction::setText),

            presenter.callToActionBackgroundTint()
                .subscribe {
                    // The emitted value is a color resource id, resolved and applied as a
                    // single-color tint for every state.
                    callToAction.backgroundTintList = ColorStateList.valueOf(resources.getColor(it))
                },

            presenter.registeredApplicationsVisibility()
                .subscribe(registeredApplicationsList.visibility()),

            presenter.registeredApplicationsVisibility()
                .subscribe(registeredApplicationsTitle.visibility()),

            presenter.registeredApplications()
                .subscribe {
                    showRegisteredApplications(it)
                },

            presenter.applicationsHistoryVisibility()
                .subscribe(historyList.visibility()),

            presenter.applicationsHistoryLoadingVisibility()
                .subscribe(historyLoadingPanel.visibility()),

            presenter.applicationHistory()
                .subscribe {
                    showApplicationsHistory(it)
                },

            historyTitleWrapper.clicks()
                .subscribe {
                    presenter.historyTitleClicked(
                        context
                    )
                },

            presenter.historyDescriptions()
                .subscribe(historyText::setText),

            presenter.historyChevronResource()
                .subscribe {
                    expansionArrowImage.setImageResource(it)
                },

            presenter.historyVisibility()
                .subscribe(historyListWrapper.visibility()),

            presenter.swipeToRefreshLayoutEnabled()
                .subscribe(swipeRefreshLayout::setEnabled),

            loadingPanel.getReloadButton()
                .clicks()
                .subscribe {
                    // The loading panel's reload button retries the same load that onViewCreated
                    // starts.
                    presenter.reloadDentalBenefitData(activity)
                },

            moreAboutContribution.clicks()
                .subscribe {
                    openUrl(DENTAL_BENEFIT_INFO_LINK)
                },

            callToAction.clicks()
                .subscribe {
                    // The cast requires the host to be a DentalBenefitActivity and throws a
                    // ClassCastException under any other host.
                    presenter.callToActionClicked(activity as DentalBenefitActivity)
                },

            profilePicture.clicks()
                .subscribe {
                    showPictureSelectDialog()
                },

            swipeRefreshLayout.refreshes()
                .subscribe {
                    presenter.reloadDentalBenefitData(activity)
                    // The pull-to-refresh indicator is cleared as soon as the reload is requested,
                    // not when it finishes.
                    swipeRefreshLayout.isRefreshing = false
                }
        )
    }

    /**
     * Called by DentalBenefitApplicationView rows, which receive this fragment as their listener.
     */
    override fun onCallToActionPressed(application: DentalBenefitApplication) {
        presenter.confirmApplicationCallToActionClick(activity as DentalBenefitActivity, application)
    }

    private fun openUrl(url: String) {
        startActivity(Intent(Intent.ACTION_VIEW).apply {
            data = Uri.parse(url)
        })
    }

    /**
     * A FamilyFragment replaces the avatars container only when the insuree has children and
     * restore is true.
     */
    private fun setupAvatars(restore: Boolean) {
        val hasChildren =
            insureeManager.hasChildren()
        if (hasChildren && restore) {
            activity?.supportFragmentManager?.beginTransaction()
                ?.replace(
                    R.id.avatars,
                    FamilyFragment()
                )?.commit()
        }
    }

    /**
     * The list is cleared and rebuilt on every emission, so rows from an earlier emission never
     * stay behind.
     */
    private fun showApplicationsHistory(applications: List<DentalBenefitApplication>) {
        // An empty list hides the history container.
        historyList.setVisible(applications.isNotEmpty())
        historyList.removeAllViews()

        // Rows are only created while the fragment has an activity, and each one needs the
        // presenter's general exam time limit.
        applications.forEach { application ->
            activity?.let {
                historyList.addView(
                    DentalBenefitApplicationView(
                        application,
                        this,
                        presenter.generalExamTimeLimit(),
                        it
                    )
                )
            }
        }
    }

    /**
     * The dialog is opened for the insuree id that is selected when the picture is tapped.
     */
    private fun showPictureSelectDialog() {
        activity?.apply {
            PhotoDialogFragment.newInstance(insureeManager.selectedId).show(
                supportFragmentManager,
                PhotoDialogFragment::class.java.simpleName
            )
        }
    }

    /**
     * Does the same rebuild as showApplicationsHistory but leaves visibility to the
     * registeredApplicationsVisibility binding.
     */
    private fun showRegisteredApplications(applications: List<DentalBenefitApplication>) {

        registeredApplicationsList.removeAllViews()

        applications.forEach { application ->
            activity?.let {
                registeredApplicationsList.addView(
                    DentalBenefitApplicationView(
                        application,
                        this,
                        presenter.generalExamTimeLimit(),
                        it
                    )
                )
            }
        }
        // After the rows are replaced, the scroll position goes back to the top so the new content
        // starts in view.
        applicationsScrollView.scrollTo(0, 0)
    }

    companion object {
        /**
         * Pull distance in dp, turned into pixels in onViewCreated.
         */
        private const val SWIPE_TO_REFRESH_DISTANCE_DP = 128

        /**
         * Opened in an external viewer through an ACTION_VIEW intent when the contribution info
         * link is tapped.
         */
        private const val DENTAL_BENEFIT_INFO_LINK = "http://www.health-insurer.example/zuby"
    }
}
