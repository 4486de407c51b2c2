/*
 * Backs a contact-editing form. Typed email and phone are pushed into relays, and each save click
 * is paired with their latest values and validated; only a fully valid pair starts a
 * ContactsUpdateTask. The task's result arrives through the repository subscription in
 * createDisposables, which on success copies the typed values onto the parent insuree, refreshes
 * insurees and signals dismissal. Validation runs only while something subscribes to
 * observeSaveValidation.
 */
package app.bankaccounts

import android.content.Context
import app.bankaccount.ContactsUpdateRepository
import app.bankaccount.ContactsUpdateTask
import app.ui.ToastManager
import app.util.AnalyticsTracker
import app.util.formatPhone
import app.util.isValidEmail
import app.util.matchesPhone
import com.jakewharton.rxrelay2.BehaviorRelay
import com.jakewharton.rxrelay2.PublishRelay
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.Insuree
import app.ui2.ThemeStyle
import app.base.BaseViewModel
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import com.selnovo.dovera.mp.R

class ContactEditViewModel(
    private val context: Context,
    private val insureeManager: InsureeManager,
    private val responseRepository: ContactsUpdateRepository
) : BaseViewModel() {

    /**
     * Each state pairs a style with a message: NoOverlayStyle with an empty message means no error
     * is shown, and PrimaryStyle carries the required or invalid text.
     */
    private val emailState = BehaviorRelay.createDefault<Pair<ThemeStyle, String>>(Pair(ThemeStyle.NoOverlayStyle, ""))
    /**
     * Holds the latest typed value and defaults to empty, so withLatestFrom always has a value to
     * pair with the first click.
     */
    private val email = BehaviorRelay.createDefault("")
    private val phoneState = BehaviorRelay.createDefault<Pair<ThemeStyle, String>>(Pair(ThemeStyle.NoOverlayStyle, ""))
    private val phone = BehaviorRelay.createDefault("")
    private val saveClicks = PublishRelay.create<Unit>()
    private val dismissFlags = PublishRelay.create<Unit>()

    override fun createDisposables() = CompositeDisposable(
        responseRepository.observe().subscribe {
            // Only Loaded and DataError are acted on, and each is followed by clearing the
            // repository; any other Data value is ignored.
            when (it) {
                is Loaded -> {
                    ToastManager.showShort(R.string.contacts_update_success)
                    insureeManager.parent?.apply {
                        // Qualified names are needed because the apply receiver has its own email
                        // and phone. If there is no parent, only the refresh, dismissal and clear
                        // happen.
                        this.email = this@ContactEditViewModel.email.value
                        this.phone = this@ContactEditViewModel.phone.value
                    }
                    insureeManager.refreshInsurees()
                    dismissFlags.accept(Unit)
                    responseRepository.clear()
                }
                is DataError -> {
                    ToastManager.showShort(R.string.contacts_update_error)
                    responseRepository.clear()
                }
                else -> {}
            }
        }
    )

    fun onSaveClicked() {
        AnalyticsTracker.logEvent(
            context.getString(R.string.analytics_actions_save_user_contact_button_tapped),
            context
        )
        saveClicks.accept(Unit)
    }

    fun observeDismissFlags(): Observable<Unit> = dismissFlags.hide()

    /**
     * Any edit resets the email error state, so a stale message disappears as soon as the user
     * types.
     */
    fun setEmail(email: String?) {
        this.email.accept(email ?: "")
        emailState.accept(Pair(ThemeStyle.NoOverlayStyle, ""))
    }

    fun observeEmailState(): Observable<Pair<ThemeStyle, String>> = emailState.hide()

    fun observeEmail(): Observable<String> = insureeManager.parents().map { getEmailOrEmpty(it) }

    private fun getEmailOrEmpty(insuree: Insuree) = insuree.email ?: ""

    fun setPhone(phone: String?) {
        this.phone.accept(phone ?: "")
        phoneState.accept(Pair(ThemeStyle.NoOverlayStyle, ""))
    }

    fun observePhone(): Observable<String> = insureeManager.parents()
        .map { formatPhoneOrEmpty(it) }

    private fun formatPhoneOrEmpty(insuree: Insuree) =
        (insuree.phone ?: "").formatPhone()

    fun observePhoneState(): Observable<Pair<ThemeStyle, String>> = phoneState.hide()

    /**
     * Email and phone are checked independently, so both errors can appear after one click. A null
     * or empty value gets the required message, and any other value that fails the check gets the
     * invalid message.
     */
    private fun validateContact(email: String?, phone: String?) {
        val validEmail = email.isValidEmail()
        if (!validEmail) {
            if (email.isNullOrEmpty()) {
                emailState.accept(
                    Pair(
                        ThemeStyle.PrimaryStyle,
                        context.getString(R.string.email_required)
                    )
                )
            } else {
                emailState.accept(
                    Pair(
                        ThemeStyle.PrimaryStyle,
                        context.getString(R.string.email_invalid)
                    )
                )
            }
        }
        val validPhone = phone.matchesPhone()
        if (!validPhone) {
            if (phone.isNullOrEmpty()) {
                phoneState.accept(
                    Pair(
                        ThemeStyle.PrimaryStyle,
                        context.getString(R.string.phone_required)
                    )
                )
            } else {
                phoneState.accept(
                    Pair(
                        ThemeStyle.PrimaryStyle,
                        context.getString(R.string.phone_invalid)
                    )
                )
            }
        }
        if (validEmail && validPhone) {
            // Spaces are stripped before sending, so "0905 123 456" becomes "0905123456"; the
            // relay keeps the spaced form.
            ContactsUpdateTask(email, phone?.replace(" ", ""), context).execute()
        }
    }

    /**
     * Emits once per save click, after validation has run with the email and phone current at that
     * moment; typing without a click triggers nothing.
     */
    fun observeSaveValidation(): Observable<Unit> = saveClicks
        .withLatestFrom(email, phone) { _, email, phone ->
            validateContact(email, phone)
        }
}
