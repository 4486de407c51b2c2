/*
 * Shows six on/off notification rows and keeps them in two-way sync with
 * NotificationSettingsViewModel. The view model pushes a SettingsState for each row, which sets
 * that row's visibility and checked state. Each row's checkedChanges stream sends the toggled
 * value back through the matching set…Activated call. Settings are fetched on every resume and
 * saved on every pause. A separate error stream shows or hides the error layout, and its reload
 * button triggers another fetch.
 */
package com.selnovo.dovera.mp.profile.system

import android.view.View
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import app.bankaccounts.NotificationSettingsViewModel
import app.bankaccounts.SettingsState
import app.ui2.setVisible
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class NotificationSettingsFragment : ViewModelFragment<NotificationSettingsViewModel>(NotificationSettingsViewModel::class) {

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_screen_notifications)

    override fun layoutResId() = R.layout.fragment_notification_settings

    /**
     * saveSettings is called on every pause, whether or not any row was toggled.
     */
    override fun onPause() {
        viewModel.saveSettings()
        super.onPause()
    }

    /**
     * Fetching after super.onResume means the rows are reloaded each time the screen comes back to
     * the foreground, not only on first display.
     */
    override fun onResume() {
        super.onResume()
        viewModel.fetchSettings()
    }

    /**
     * Every subscription calls requireView, so this must run only while the fragment has a view,
     * otherwise it throws IllegalStateException. The first six streams go from model to view and
     * the next six from view to model, pairing row ids in the same order: V with
     * generalExamination, S with dentalExamination, Primary with childDentalExamination, G with
     * gynExamination, L with drugInteractions and H with plannedHospitalizations.
     */
    override fun bindDisposables() = CompositeDisposable(
        viewModel.observeVState().subscribe(::updateGeneralExamination),
        viewModel.observeSState().subscribe(::updateDentalExamination),
        viewModel.observePrimaryState().subscribe(::updateChildDentalExamination),
        viewModel.observeGState().subscribe(::updateGynExamination),
        viewModel.observeLState().subscribe(::updateDrugInteractions),
        viewModel.observeHState().subscribe(::updatePlannedHospitalizations),

        requireView().findViewById<ProfileSettingsView>(R.id.generalExamination).checkedChanges
            .subscribe { viewModel.setVActivated(it) },
        requireView().findViewById<ProfileSettingsView>(R.id.dentalExamination).checkedChanges
            .subscribe { viewModel.setSActivated(it) },
        requireView().findViewById<ProfileSettingsView>(R.id.childDentalExamination).checkedChanges
            .subscribe { viewModel.setPrimaryActivated(it) },
        requireView().findViewById<ProfileSettingsView>(R.id.gynExamination).checkedChanges
            .subscribe { viewModel.setGActivated(it) },
        requireView().findViewById<ProfileSettingsView>(R.id.drugInteractions).checkedChanges
            .subscribe { viewModel.setLActivated(it) },
        requireView().findViewById<ProfileSettingsView>(R.id.plannedHospitalizations).checkedChanges
            .subscribe { viewModel.setHActivated(it) },

        viewModel.observeError().subscribe(::updateErrorLayout),
        requireView().findViewById<View>(R.id.reloadButton).clicks().subscribe(::onReloadClicked)
    )

    /**
     * Visibility and checked state are applied independently. For example, SettingsState(visible =
     * false, checked = true) hides the row yet still sets it checked. The five helpers below
     * follow the same pattern for their own row ids.
     */
    private fun updateGeneralExamination(state: SettingsState) {
        requireView().findViewById<View>(R.id.generalExamination).setVisible(state.visible)
        requireView().findViewById<ProfileSettingsView>(R.id.generalExamination).setChecked(state.checked)
    }

    private fun updateDentalExamination(state: SettingsState) {
        requireView().findViewById<View>(R.id.dentalExamination).setVisible(state.visible)
        requireView().findViewById<ProfileSettingsView>(R.id.dentalExamination).setChecked(state.checked)
    }

    private fun updateChildDentalExamination(state: SettingsState) {
        requireView().findViewById<View>(R.id.childDentalExamination).setVisible(state.visible)
        requireView().findViewById<ProfileSettingsView>(R.id.childDentalExamination).setChecked(state.checked)
    }

    private fun updateGynExamination(state: SettingsState) {
        requireView().findViewById<View>(R.id.gynExamination).setVisible(state.visible)
        requireView().findViewById<ProfileSettingsView>(R.id.gynExamination).setChecked(state.checked)
    }

    private fun updateDrugInteractions(state: SettingsState) {
        requireView().findViewById<View>(R.id.drugInteractions).setVisible(state.visible)
        requireView().findViewById<ProfileSettingsView>(R.id.drugInteractions).setChecked(state.checked)
    }

    private fun updatePlannedHospitalizations(state: SettingsState) {
        requireView().findViewById<View>(R.id.plannedHospitalizations).setVisible(state.visible)
        requireView().findViewById<ProfileSettingsView>(R.id.plannedHospitalizations).setChecked(state.checked)
    }

    /**
     * True shows the error layout and false hides it. The settings rows are not touched here.
     */
    private fun updateErrorLayout(visible: Boolean) {
        requireView().findViewById<View>(R.id.errorLayout).setVisible(visible)
    }

    /**
     * The click's Unit value is ignored. A reload repeats the same fetch that runs on resume.
     */
    private fun onReloadClicked(unit: Unit) {
        viewModel.fetchSettings()
    }
}
