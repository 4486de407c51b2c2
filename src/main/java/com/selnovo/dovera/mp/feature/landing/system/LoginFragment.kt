/*
 * Binds the login form to LoginViewModel in both directions. View model username and password
 * streams fill the fields, and each text change is pushed back through setUsername and
 * setPassword. Error streams switch each field and a shared banner between error and default
 * states. An activate tap only resets errors. A login result whose flag is true starts an
 * ActivateUserTask. The register and lost-password links record a new-versus-existing flag in
 * ActivationDataHolder and open RegistrationActivity. While the host reports the keyboard as
 * visible, the logo and both links are hidden. Views are looked up on every access, so they are
 * only usable while the fragment's view exists.
 */
package com.selnovo.dovera.mp.feature.landing.system

import android.content.Intent
import android.view.View
import android.widget.TextView
import app.landing.LoginViewModel
import app.login.ActivateUserTask
import app.activation.ActivationDataHolder
import app.ui2.setVisible
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.system.PermissionAwareActivity
import com.selnovo.dovera.mp.design.system.MojaDoveraEditText
import com.selnovo.dovera.mp.feature.registration.system.RegistrationActivity
import com.selnovo.dovera.mp.mvvm.system.ViewModelFragment
import com.jakewharton.rxbinding3.view.clicks
import com.jakewharton.rxbinding3.widget.textChanges
import io.reactivex.disposables.CompositeDisposable
import org.koin.android.ext.android.inject

class LoginFragment : ViewModelFragment<LoginViewModel>(LoginViewModel::class) {

    private val registrationPreferences by inject<ActivationDataHolder>()

    override fun layoutResId(): Int = R.layout.frg_login

    override val analyticsScreenName: String? get() = getString(R.string.analytics_login)

    /**
     * The action bar is hidden only when the host is a PermissionAwareActivity; otherwise the safe
     * cast makes this a no-op.
     */
    override fun onResume() {
        super.onResume()
        (activity as? PermissionAwareActivity)?.supportActionBar?.hide()
    }

    /**
     * The host must be a PermissionAwareActivity for the keyboard stream: the safe cast followed
     * by !! throws a NullPointerException for any other activity.
     */
    override fun bindDisposables() =
        CompositeDisposable(
            viewModel.getUsername().subscribe(loginEditText::setText),
            viewModel.getPassword().subscribe(passwordEditText::setText),
            (activity as? PermissionAwareActivity)!!.keyboardVisible().subscribe(::onKeyboardVisibilityChanged),
            usernameText.textChanges().subscribe(::onLoginTextChanged),
            passwordText.textChanges().subscribe(::onPasswordTextChanged),
            viewModel.getUsernameErrors().subscribe(::showLoginError),
            viewModel.getPasswordErrors().subscribe(::showPasswordError),
            viewModel.getLoginErrors().subscribe(::showErrorText),
            activate.clicks().subscribe { viewModel.resetErrors() },
            register.clicks().subscribe { openNewRegistration() },
            lostPassword.clicks().subscribe { openExistingRegistration() },
            viewModel.getLoginResult().subscribe(::onLoginResult)
        )

    /**
     * Only the first value decides whether activation runs. When it is true, the second and third
     * values must both be non-null, because the !! operators throw otherwise.
     */
    private fun onLoginResult(loginResult: Triple<Boolean, String?, String?>) {
        if (loginResult.first) {
            val task = ActivateUserTask(requireActivity(), loginResult.second!!, loginResult.third!!)
            task.execute()
        }
    }

    /**
     * Sets the flag twice: once as the "newRegistration" intent extra and once in
     * ActivationDataHolder.
     */
    private fun openExistingRegistration() {
        val intent = Intent(context, RegistrationActivity::class.java)
        intent.putExtra("newRegistration", false)
        registrationPreferences.setNewRegistration(false)
        startActivity(intent)
    }

    /**
     * Unlike openExistingRegistration, no intent extra is added, so RegistrationActivity gets the
     * true value only through ActivationDataHolder.
     */
    private fun openNewRegistration() {
        val intent = Intent(context, RegistrationActivity::class.java)
        registrationPreferences.setNewRegistration(true)
        startActivity(intent)
    }

    /**
     * Inverted on purpose: visible = true hides the logo, register and lostPassword views, and
     * visible = false shows them again.
     */
    private fun onKeyboardVisibilityChanged(visible: Boolean) {
        logoContainer.setVisible(!visible)
        register.setVisible(!visible)
        lostPassword.setVisible(!visible)
    }

    private fun onLoginTextChanged(text: CharSequence) {
        viewModel.setUsername(text.toString())
    }

    private fun onPasswordTextChanged(text: CharSequence) {
        viewModel.setPassword(text.toString())

    }

    /**
     * The first value chooses the error state and the second is a string resource id. For example,
     * (true, id) shows that text on the field, while (false, any) calls setToDefault.
     */
    private fun showLoginError(errorText: Pair<Boolean, Int>) {
        if (errorText.first) {
            loginEditText.setToError(getString(errorText.second), false)
        } else {
            loginEditText.setToDefault()
        }
    }

    /**
     * Both branches use the password-specific styles, so the field keeps its password mode whether
     * or not it shows an error.
     */
    private fun showPasswordError(errorText: Pair<Boolean, Int>) {
        if (errorText.first) {
            passwordEditText.setToPasswordWithError(getString(errorText.second))
        } else {
            passwordEditText.setToPassword()
        }
    }

    /**
     * The text is set even when the banner is hidden, so the second value must be a valid string
     * resource id in both cases.
     */
    private fun showErrorText(errorText: Pair<Boolean, Int>) {
        error.setVisible(errorText.first)
        error.setText(errorText.second)
    }

    /**
     * Each getter calls requireView().findViewById on every access, which throws
     * IllegalStateException once the view is gone.
     */
    private val lostPassword get() = requireView().findViewById<View>(R.id.lostPassword)
    private val loginEditText get() = requireView().findViewById<MojaDoveraEditText>(R.id.loginInput)
    private val passwordEditText get() = requireView().findViewById<MojaDoveraEditText>(R.id.passwordInput)
    private val activate get() = requireView().findViewById<View>(R.id.activate)
    private val register get() = requireView().findViewById<View>(R.id.register)
    private val logoContainer get() = requireView().findViewById<View>(R.id.logoContainer)
    /**
     * These are the inner edit texts of the custom fields; their textChanges feed the view model.
     */
    private val passwordText get() = passwordEditText.editText
    private val usernameText get() = loginEditText.editText
    private val error get() = requireView().findViewById<TextView>(R.id.errorText)
}
