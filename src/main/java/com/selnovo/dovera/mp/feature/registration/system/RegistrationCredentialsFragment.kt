/*
 * Binds the registration username and password form to RegistrationCredentialsViewModel in both
 * directions. Text edits go into the view model's username and password relays. Its streams send
 * back the stored username, submit state, icons, hint texts, hint visibility, colors and
 * backgrounds. All subscriptions are collected into one CompositeDisposable, and a visible
 * keyboard over the focused password field scrolls the view to the username box.
 */
package com.selnovo.dovera.mp.feature.registration.system

import android.graphics.drawable.AnimationDrawable
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import app.ui2.setVisible
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.registration_credentials.*
import app.registration2.RegistrationCredentialsViewModel

class RegistrationCredentialsFragment :
        ViewModelFragment<RegistrationCredentialsViewModel>(RegistrationCredentialsViewModel::class) {

    // Child views of the username and password form boxes, looked up on each access
    private val usernameField: EditText
        get() = username.findViewById(R.id.et_text)
    private val passwordField: EditText
        get() = password.findViewById(R.id.et_text)
    private val usernameIcon: ImageView
        get() = username.findViewById(R.id.iv_icon)
    private val usernameHint: TextView
        get() = username.findViewById(R.id.tv_errorMessage)
    private val usernameDivider: View
        get() = username.findViewById(R.id.v_divider)
    private val passwordHint: TextView
        get() = password.findViewById(R.id.tv_errorMessage)
    private val passwordDivider: View
        get() = password.findViewById(R.id.v_divider)

    override val analyticsScreenName: String? get() =
            getString(R.string.analytics_registration_account_credentials)

    override fun layoutResId() = R.layout.registration_credentials

    /**
     * RxBinding textChanges emits the current text on subscribe. For the username, skip(1) drops
     * that emission, so an empty field cannot overwrite a username the view model already holds.
     * The password keeps it, so the view model starts with the field's current text.
     */
    override fun bindDisposables(): Disposable = CompositeDisposable(
            usernameField.textChanges().skip(1).subscribe { onUsernameChanged(it) },
            passwordField.textChanges().subscribe { onPasswordChanged(it) },
            submit.clicks().subscribe { onSubmitClicked(it) },
            viewModel.getUsername().distinctUntilChanged().subscribe { setUsernameText(it) },
            viewModel.getSubmitEnabled().subscribe { setSubmitEnabled(it) },
            viewModel.getUsernameIcon().subscribe { setUsernameIcon(it) },
            viewModel.getUsernameFeedbackVisible().subscribe { setUsernameIconVisible(it) },
            viewModel.getUsernameErrorText().subscribe { setUsernameHint(it) },
            viewModel.getUsernameInvalid().subscribe { setUsernameHintVisible(it) },
            viewModel.getUsernameBackground().subscribe(usernameField::setBackgroundResource),
            viewModel.getPasswordInvalid().subscribe { setPasswordDividerVisible(it) },
            viewModel.getPasswordColor().subscribe { setPasswordHintColor(it) },
            viewModel.getPasswordIcon().subscribe(passwordField::setBackgroundResource),
            (activity as? PermissionAwareActivity)
                    ?.keyboardVisible()
                    ?.filter { it }
                    ?.subscribe { onKeyboardVisibilityChanged(it) }
    )

    private fun onUsernameChanged(text: CharSequence) {
        viewModel.getUsername().accept(text.toString())
    }

    private fun onPasswordChanged(text: CharSequence) {
        viewModel.getPassword().accept(text.toString())
        password.showAsPasswordWithHint(getString(R.string.registration_credentials_password_hint))
    }

    /**
     * The click event carries no data, and the keyboard is hidden before the view model submits.
     */
    private fun onSubmitClicked(event: Unit) {
        hideKeyboard()
        viewModel.submitRegistration()
    }

    /**
     * Writes only into an empty field, so a stored username is restored without replacing typed
     * text. For example, typing "ab" sends "ab" to the relay and it comes back here, but the field
     * is not empty, so setText is not called and textChanges does not fire again.
     */
    private fun setUsernameText(text: String) {
        if (usernameField.text.isNullOrEmpty()) {
            usernameField.setText(text)
        }
    }

    private fun setSubmitEnabled(enabled: Boolean) {
        submit.isEnabled = enabled
    }

    private fun setUsernameIcon(iconRes: Int) {
        // Animated resources such as animation lists start playing here, and other drawables are
        // shown as they are.
        usernameIcon.setImageResource(iconRes)
        (usernameIcon.drawable as? AnimationDrawable)?.start()
    }

    private fun setUsernameIconVisible(visible: Boolean) {
        usernameIcon.setVisible(visible)
    }

    private fun setUsernameHint(hint: Int) {
        usernameHint.setText(hint)
    }

    private fun setUsernameHintVisible(visible: Boolean) {
        // INVISIBLE keeps the hint's space in the layout, so showing or hiding the error does not
        // shift the fields below it.
        usernameHint.visibility = if (visible) View.VISIBLE else View.INVISIBLE
        usernameDivider.setVisible(visible)
    }

    private fun setPasswordHintColor(color: Int) {
        // The argument is a color resource id, resolved through the getColor overload that takes
        // no theme.
        @Suppress("DEPRECATION")
        passwordHint.setTextColor(resources.getColor(color))
    }

    private fun setPasswordDividerVisible(visible: Boolean) {
        passwordDivider.setVisible(visible)
    }

    /**
     * This is only called with true, because the keyboard stream is filtered to visible events.
     * The scroll is posted so it runs later from the main thread queue rather than inside the
     * keyboard event.
     */
    private fun onKeyboardVisibilityChanged(keyboardVisible: Boolean) {
        val permissionActivity = activity as? PermissionAwareActivity
        val currentFocus: View? = permissionActivity?.currentFocus
        if (currentFocus == passwordField) {
            scrollView?.post { scrollToUsernameBox() }
        }
    }

    private fun scrollToUsernameBox() {
        scrollView?.smoothScrollTo(0, username.top)
    }
}
