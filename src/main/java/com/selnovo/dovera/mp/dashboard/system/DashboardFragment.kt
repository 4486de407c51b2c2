/*
 * Builds the home dashboard. On view creation it adds the avatar list fragment when the insuree
 * manager reports children, and gives the horizontal insuree list an adapter supplied by the view
 * model. bindDisposables wires each tile click and each view model stream to a handler. Badge
 * counts rebuild the notifications LinearLayout, while the settlement-pending stream separately
 * adds or removes a NormeNiaNoticeView in that same list, so the two handlers have to respect each
 * other's changes.
 */
package com.selnovo.dovera.mp.dashboard.system

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dashboard.AvatarListFragment
import app.dashboard2.DashboardViewModel
import app.ui2.setVisible
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

class DashboardFragment : ViewModelFragment<DashboardViewModel>(DashboardViewModel::class) {
    /**
     * Resolved lazily through Koin; the InsureeManager instance is fetched only when
     * insureeManager is first read.
     */
    private val insureeManagerLazy = inject<InsureeManager>()
    override val toolbarIcon = BaseFragment.ToolbarIcon.ICON

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_homescreen)

    override fun layoutResId() = R.layout.fragment_dashboard

    /**
     * Runs on every resume. It asks the view model to open payments and support each time, and
     * opens the insuree detail only while the rating is visible and the fragment is attached to an
     * activity.
     */
    override fun onResume() {
        super.onResume()
        viewModel.openPayments()
        viewModel.openSupport()
        if (viewModel.isRatingVisible()) {
            activity?.let { viewModel.openInsureeDetail(activity = it) }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The avatar list goes into the R.id.avatars container through the activity's fragment
        // manager, not the child manager, and commit schedules the transaction rather than running
        // it at once.
        if (insureeManager.hasChildren()) {
            activity?.supportFragmentManager?.beginTransaction()?.replace(R.id.avatars, AvatarListFragment.newInstance())?.commit()
        }

        // Horizontal and not reversed, so insurees run left to right.
        requireView().findViewById<RecyclerView>(R.id.insureeList).layoutManager =
            LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.insureeList).adapter = viewModel.insureeVisibility()
    }

    /**
     * Each click stream and view model stream is subscribed here and collected into one
     * CompositeDisposable, so they can all be disposed together. The click streams emit Unit,
     * which the handlers accept and ignore.
     */
    override fun bindDisposables() = CompositeDisposable(
        requireView().findViewById<View>(R.id.benefitsTitle).clicks().subscribe(::onBenefitsClick),
        viewModel.hasInsurees().subscribe(::updateFamilyVisibility),
        viewModel.selectedInsureeNames().subscribe(this::updateScreenTitle),
        viewModel.combinedBadgeState().subscribe(::renderNotifications),
        viewModel.settlementNoticePending().subscribe(::updateNormeNiaNotice),
        requireView().findViewById<View>(R.id.dentalBenefit).clicks().subscribe(::onDentalBenefitClick),
        requireView().findViewById<View>(R.id.insureeCard).clicks().subscribe(::onInsureeCardClick),
        requireView().findViewById<View>(R.id.prescriptions).clicks().subscribe(::onPrescriptionsClick),
        requireView().findViewById<View>(R.id.healthCard).clicks().subscribe(::onHealthCardClick),
        requireView().findViewById<View>(R.id.covidCertificate).clicks().subscribe(::onCovidCertificateClick),
        requireView().findViewById<View>(R.id.diagnoseMe).clicks().subscribe(::onDiagnoseMeClick),
        requireView().findViewById<View>(R.id.messages).clicks().subscribe(::onMessagesClick),
        requireView().findViewById<View>(R.id.callToDovera).clicks().subscribe(::onCallClick),
        requireView().findViewById<View>(R.id.map).clicks().subscribe(::onMapClick),
        requireView().findViewById<View>(R.id.privacyPolicy).clicks().subscribe(::onPrivacyPolicyClick),
    )

    private fun onBenefitsClick(unit: Unit) = viewModel.openInsuranceCards()
    private fun onDiagnoseMeClick(unit: Unit) = viewModel.openVaccinations()
    private fun onCovidCertificateClick(unit: Unit) = viewModel.openAppointments()
    private fun onHealthCardClick(unit: Unit) = viewModel.openRating()
    private fun onPrescriptionsClick(unit: Unit) = viewModel.openPrescriptions()
    private fun onInsureeCardClick(unit: Unit) = viewModel.openContactForm()
    private fun onDentalBenefitClick(unit: Unit) = viewModel.openDentalCare()
    private fun onMessagesClick(unit: Unit) = viewModel.openNotifications()
    private fun onCallClick(unit: Unit) = viewModel.openDocuments()
    private fun onMapClick(unit: Unit) = viewModel.openPharmacies()
    private fun onPrivacyPolicyClick(unit: Unit) = viewModel.openDashboard()

    private val insureeManager get() = insureeManagerLazy.value

    private fun updateFamilyVisibility(visible: Boolean) {
        with(requireView().findViewById<View>(R.id.familyTitle)) { setVisible(visible) }
        with(requireView().findViewById<View>(R.id.avatars)) { setVisible(visible) }
    }

    private fun updateScreenTitle(title: String) = setScreenTitle(title)

    /**
     * The pair carries the reminder count first and the alert count second. For example, (2, 0)
     * yields the new-app view followed by one reminder item and no alert item. Any nonzero count,
     * negative values included, adds its item.
     */
    private fun renderNotifications(counts: Pair<Int, Int>) {
        val reminders = counts.first
        val alerts = counts.second
        // The list is rebuilt, so remember whether the settlement notice has to be added again
        val hadSettlementNotice =
            requireView().findViewById<LinearLayout>(R.id.notificationsList).children.any { child -> child is NormeNiaNoticeView }
        requireView().findViewById<LinearLayout>(R.id.notificationsList).removeAllViews()
        // Without a context nothing is added back, so the list stays empty after removeAllViews.
        context?.let { context ->
            requireView().findViewById<LinearLayout>(R.id.notificationsList).addView(NewAppView(context))
            if (reminders != 0) {
                requireView().findViewById<LinearLayout>(R.id.notificationsList).addView(
                    DashboardNotificationItemView(context, DashboardNotificationItemView.NotificationType.ReminderType, reminders)
                        .apply { setOnClickListener(::onNotificationItemClick) }
                )
            }
            if (alerts != 0) {
                requireView().findViewById<LinearLayout>(R.id.notificationsList).addView(
                    DashboardNotificationItemView(context, DashboardNotificationItemView.NotificationType.AlertType, alerts)
                        .apply { setOnClickListener(::onAlertClick) }
                )
            }
            // The kept notice goes last here, while updateNormeNiaNotice inserts it at
            // index 0.
            if (hadSettlementNotice) {
                requireView().findViewById<LinearLayout>(R.id.notificationsList).addView(NormeNiaNoticeView(context))
            }
        }
    }

    /**
     * With show true, a notice is added at the top only if none exists and a context is available.
     * With show false, the first notice found is removed. With show false and no notice present,
     * nothing happens.
     */
    private fun updateNormeNiaNotice(show: Boolean) {
        val hasNotice =
            requireView().findViewById<LinearLayout>(R.id.notificationsList).children.any { child -> child is NormeNiaNoticeView }
        when {
            show -> {
                if (!hasNotice) {
                    val context = context ?: return
                    requireView().findViewById<LinearLayout>(R.id.notificationsList).addView(NormeNiaNoticeView(context), 0)
                }
            }
            hasNotice -> with(requireView().findViewById<LinearLayout>(R.id.notificationsList)) {
                // first cannot throw here, because hasNotice has just found a matching child.
                removeView(children.first { child -> child is NormeNiaNoticeView })
            }
        }
    }

    /**
     * Reminder items open notifications, and alert items open prescriptions.
     */
    private fun onNotificationItemClick(view: View) = viewModel.openNotifications()
    private fun onAlertClick(view: View) = viewModel.openPrescriptions()

}
