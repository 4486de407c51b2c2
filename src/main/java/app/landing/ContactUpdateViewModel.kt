/*
 * Drives a contact-selection screen by combining the parent insuree's phone numbers and emails
 * with the pending update request to decide which contact must still be chosen. The icon, title,
 * button label and list of values shown are all derived from that choice. Each selection is
 * written into the request store, and a final selection starts an UpdateContactsTask. The result
 * store's Loaded or DataError outcome then shows a toast and is cleared. The updates stream fires
 * after a finished selection and again after a successful update.
 */
package app.landing

import android.content.Context
import app.bankaccount.ContactsUpdateRepository
import app.base.BaseViewModel
import app.maintenance.ContactMethod
import app.maintenance.ContactMethod.*
import app.remote.UpdateContactRequestRepository
import app.remote.UpdateContactsTask
import app.ui.ToastManager
import app.util.isNotNull
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.feature.landing.data.UpdateContactRequest
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.BiFunction
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ContactUpdateViewModel : BaseViewModel(), KoinComponent {

    private val insureeManager by inject<InsureeManager>()

    private val requestStore by inject<UpdateContactRequestRepository>()
    private val context by inject<Context>()
    private val submitSubject = PublishRelay.create<Unit>()
    private val resultStore by inject<ContactsUpdateRepository>()
    /**
     * The size check runs only when isNotNull returns true, because && short-circuits before the
     * !! is reached.
     */
    private fun hasTwoEmails(insuree: Insuree) =
            isNotNull(insuree.emails) && insuree.emails!!.size >= 2

    private fun hasTwoPhoneNumbers(insuree: Insuree) =
            isNotNull(insuree.phoneNumbers) && insuree.phoneNumbers!!.size >= 2

    private fun hasOneEmail(insuree: Insuree) =
            isNotNull(insuree.emails) && insuree.emails!!.size == 1

    // Picks which contact still has to be chosen, from the parent's contacts and the pending request.
    fun contactType(): Observable<ContactMethod> = Observable.combineLatest(insureeManager.parents() as Observable<Insuree>,
            requestStore.observe(),
            BiFunction<Insuree, UpdateContactRequest, ContactMethod>
            { insuree, result ->
                when {
                    // Phones are checked before emails. For example, 3 phones and 2 emails with no
                    // phone in the request give PHONE_BEFORE_EMAIL; once the phone is stored, the
                    // third branch gives EMAIL.
                    hasTwoPhoneNumbers(insuree) && !result.hasPhoneNumber() ->
                        if (hasTwoEmails(insuree)) {
                            PHONE_BEFORE_EMAIL
                        } else {
                            if (hasOneEmail(insuree)) PHONE_WITH_SINGLE_EMAIL else PHONE
                        }
                    hasOneEmail(insuree) && !result.hasEmail() -> SINGLE_EMAIL
                    hasTwoEmails(insuree) && !result.hasEmail() -> EMAIL
                    else -> UNSPECIFIED
                }
            })


    val updates: Observable<Unit>
        get() = submitSubject.hide()

    val contactTypeIcon: Observable<Int>
        get() = contactType().map {
            when (it) {
                // Only EMAIL gets the email icon. Because this when has no else branch, adding a
                // new ContactMethod case will not compile until it is mapped here.
                PHONE, PHONE_WITH_SINGLE_EMAIL, PHONE_BEFORE_EMAIL, SINGLE_EMAIL, UNSPECIFIED -> R.drawable.ic_update_phone
                EMAIL -> R.drawable.ic_update_email
            }
        }

    val contactTypeTitle: Observable<Int>
        get() = contactType().map {
            when (it) {
                PHONE, PHONE_WITH_SINGLE_EMAIL, PHONE_BEFORE_EMAIL -> R.string.login_phone_select_title
                EMAIL -> R.string.login_email_select_title
                SINGLE_EMAIL, UNSPECIFIED -> R.string.glb_empty
            }
        }

    val selectButtonTitle: Observable<Int>
        get() = contactType().map {
            when (it) {
                PHONE, PHONE_WITH_SINGLE_EMAIL, EMAIL -> R.string.login_contact_select_store
                // PHONE_BEFORE_EMAIL shows a continue label because an email step follows it.
                PHONE_BEFORE_EMAIL -> R.string.general_continue
                SINGLE_EMAIL, UNSPECIFIED -> R.string.glb_empty
            }
        }

    val contactValues: Observable<List<String>>
        get() = Observable.combineLatest(contactType(), insureeManager.insurees().map { it.first() },
                BiFunction<ContactMethod, Insuree, List<String>> { type, insuree ->
                    val values = when (type) {
                        PHONE, PHONE_WITH_SINGLE_EMAIL, PHONE_BEFORE_EMAIL -> insuree.phoneNumbers
                        EMAIL -> insuree.emails
                        SINGLE_EMAIL, UNSPECIFIED -> listOf()
                    }
                    // A null phone or email list is shown as an empty list.
                    if (values != null) values else listOf()
                })

    override fun createDisposables() = CompositeDisposable(
            resultStore.observe().subscribe {
                when (it) {
                    is Loaded -> {
                        ToastManager.showShort(R.string.profile_contacts_update_success)
                        // The parent's email and phone are overwritten from the latest request
                        // before the insurees are refreshed.
                        with(insureeManager.parent) {
                            this?.email = requestStore.latestValue()?.email
                            this?.phone = requestStore.latestValue()?.phoneNumber
                        }
                        insureeManager.refreshInsurees()
                        submitSubject.accept(Unit)
                        resultStore.clear()
                    }
                    is DataError -> {
                        ToastManager.showShort(R.string.profile_contacts_update_error)
                        resultStore.clear()
                    }
                    else -> {}
                }
            }
    )


    /**
     * The first element is the contact type that was shown, and the second is the value picked
     * from contactValues.
     */
    fun onContactSelected(pair: Pair<out ContactMethod, String>) {
        when (pair.first) {
            // A phone choice replaces any pending request with a new one. If the parent has
            // exactly one email, that email is added as well, so the request carries both
            // contacts.
            PHONE, PHONE_WITH_SINGLE_EMAIL, PHONE_BEFORE_EMAIL -> requestStore.store(UpdateContactRequest()
                    .also {
                        it.addPhoneNumber(pair.second)
                        if (insureeManager.parent?.emails?.size == 1) {
                            it.addEmailAddress(insureeManager.parent?.emails?.get(0))
                        }
                    })
            EMAIL -> {
                val store = requestStore
                // Reusing the latest request keeps a phone chosen in the PHONE_BEFORE_EMAIL step
                // when the email is added.
                val request = requestStore.latestValue() ?: UpdateContactRequest()
                request.addEmailAddress(pair.second)
                store.store(request)
            }
            else -> Unit
        }
        // After the phone the email still has to be chosen, so no update is announced yet.
        if (pair.first != PHONE_BEFORE_EMAIL) {
            submitSubject.accept(Unit)
        }
        // Only final steps send the update. PHONE_BEFORE_EMAIL waits for the EMAIL step, while
        // SINGLE_EMAIL and UNSPECIFIED emit on updates without storing or sending anything.
        if (pair.first in arrayOf(PHONE, PHONE_WITH_SINGLE_EMAIL, EMAIL)) {
            UpdateContactsTask(context).execute()
        }
    }
}
