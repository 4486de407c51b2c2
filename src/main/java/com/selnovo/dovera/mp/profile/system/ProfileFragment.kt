/*
 * Profile screen that binds ProfileViewModel streams to the avatar, full name, icpLabel, email and
 * phone views, and routes each menu button to a view-model call. A click on the avatar asks the
 * view model to show a photo dialog. A separate photo-change stream tells the view model to load
 * the picture again. Only the About button is handled here directly, by starting AboutActivity.
 */
package com.selnovo.dovera.mp.profile.system

import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import app.util.AnalyticsTracker
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.mvvm.system.BaseFragment
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import app.bankaccounts.ProfileViewModel
import android.view.View
import android.content.Intent
import com.selnovo.dovera.mp.ui.about.AboutActivity
import com.jakewharton.rxbinding3.view.clicks
import io.reactivex.disposables.CompositeDisposable

class ProfileFragment : ViewModelFragment<ProfileViewModel>(ProfileViewModel::class) {

    /**
     * Picks the ICON variant of the base fragment's toolbar icon for this screen.
     */
    override val toolbarIcon: BaseFragment.ToolbarIcon
        get() = BaseFragment.ToolbarIcon.ICON

    override val analyticsScreenName: String
        get() = getString(R.string.analytics_screen_profile)

    override fun layoutResId() = R.layout.fragment_profile

    /**
     * Text views show whatever the view model emits through setText, so an emitted empty value
     * blanks the field. All lookups go through requireView, so binding needs a created view. Each
     * button maps to exactly one view-model method: edit to openInsurees, logout to
     * openPhotoPicker, family to openContacts, notifications to openSettings, privacy policy to
     * openHelp and bank accounts to openPersonalData.
     */
    override fun bindDisposables() = CompositeDisposable(
        viewModel.observeProfilePicture().subscribe(
            requireView().findViewById<AppCompatImageView>(R.id.avatar)::setImageDrawable
        ),

        viewModel.observePhotoChanges().subscribe(::onPhotoChangeRequested),

        viewModel.observeFullName().subscribe(
            requireView().findViewById<TextView>(R.id.fullName)::setText
        ),

        viewModel.observeIcpLabel().subscribe(
            requireView().findViewById<TextView>(R.id.icpLabel)::setText
        ),

        viewModel.observeEmail().subscribe(
            requireView().findViewById<TextView>(R.id.email)::setText
        ),

        viewModel.observePhone().subscribe(
            requireView().findViewById<TextView>(R.id.phone)::setText
        ),

        requireView().findViewById<View>(R.id.avatar).clicks().subscribe(::onAvatarClicked),
        requireView().findViewById<View>(R.id.editButton).clicks().subscribe(::onEditClicked),
        requireView().findViewById<View>(R.id.logoutButton).clicks().subscribe(::onLogoutClicked),
        requireView().findViewById<View>(R.id.familyButton).clicks().subscribe(::onFamilyClicked),
        requireView().findViewById<View>(R.id.notificationsButton).clicks().subscribe(::onNotificationsClicked),
        requireView().findViewById<View>(R.id.privacyPolicyButton).clicks().subscribe(::onPrivacyPolicyClicked),
        requireView().findViewById<View>(R.id.bankAccountsButton).clicks().subscribe(::onBankAccountsClicked),
        requireView().findViewById<View>(R.id.aboutButton).clicks().subscribe { startActivity(Intent(context, AboutActivity::class.java)) }
    )

    /**
     * Runs on each emission of observePhotoChanges and asks the view model to load the picture.
     * The avatar image itself is only set by the observeProfilePicture subscription.
     */
    private fun onPhotoChangeRequested(unit: Unit) {
        viewModel.loadProfilePicture()
    }

    /**
     * When the fragment has no activity, a null fragment manager is passed on to showPhotoDialog.
     */
    private fun onAvatarClicked(unit: Unit) {
        viewModel.showPhotoDialog(activity?.supportFragmentManager)
    }

    private fun onEditClicked(unit: Unit) {
        // When the fragment has no activity, neither the analytics event nor openInsurees runs, so
        // the click does nothing.
        activity?.run {
            AnalyticsTracker.logEvent(
                getString(R.string.analytics_actions_edit_profile_tapped),
                this
            )
            viewModel.openInsurees()
        }
    }

    private fun onLogoutClicked(unit: Unit) {
        viewModel.openPhotoPicker()
    }

    private fun onFamilyClicked(unit: Unit) {
        viewModel.openContacts()
    }

    private fun onNotificationsClicked(unit: Unit) {
        viewModel.openSettings()
    }

    private fun onPrivacyPolicyClicked(unit: Unit) {
        viewModel.openHelp()
    }

    private fun onBankAccountsClicked(unit: Unit) {
        viewModel.openPersonalData()
    }

    companion object
}
