/*
 * Posts the most recent stored contact-update request and records the result in
 * ContactsUpdateRepository. Both repositories are resolved from Koin lazily on first use, without
 * synchronization, so each is created on whichever thread touches it first: requestRepository
 * inside call, contactStore in onSuccess or onError. A response is stored only when the server
 * confirms success; otherwise the task reports a general error.
 */
package app.remote

import android.content.Context
import app.bankaccount.ContactsUpdateRepository
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.profile.data.UpdateContactsResponseDto

class UpdateContactsTask(context: Context) :
    BaseAsyncTask<UpdateContactsResponseDto>(context) {

    private val requestRepository: UpdateContactRequestRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<UpdateContactRequestRepository>()
    }

    private val contactStore: ContactsUpdateRepository by lazy(LazyThreadSafetyMode.NONE) {
        getKoin().get<ContactsUpdateRepository>()
    }

    override fun call(): UpdateContactsResponseDto {
        return connector.post(
            buildEnvironment.postContacts(), requestRepository.latestValue(),
            UpdateContactsResponseDto::class.java
        ) as UpdateContactsResponseDto
    }

    override fun onSuccess(response: UpdateContactsResponseDto) {
        // Comparing with true makes a null result behave like false and fall through to
        // onGeneralError.
        if (response.updateContactsResult == true) {
            contactStore.storeData(response)
        } else {
            onGeneralError()
        }
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        // Only the error code is kept; the throwable is dropped.
        contactStore.setError(errorCode)
    }
}
