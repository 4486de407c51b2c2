/*
 * Posts the user's email and phone to the contacts endpoint in the background. The outcome goes to
 * the ContactsUpdateRepository bound under the "profileContacts" qualifier: the response is stored
 * on success and the error code is set on failure.
 */
package app.bankaccount

import android.content.Context
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.profile.data.ContactsUpdateRequestDto
import com.selnovo.dovera.mp.profile.data.UpdateContactsResponseDto
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class ContactsUpdateTask(private val email: String?, private val phone: String?, context: Context) :
        BaseAsyncTask<UpdateContactsResponseDto>(context, true) {

    private val repository by inject<ContactsUpdateRepository>(named("profileContacts"))

    override fun call(): UpdateContactsResponseDto {
        // Spaces are stripped from the phone before sending, so "0900 123 456" goes out as
        // "0900123456"; a null phone stays null.
        return connector.post(
                buildEnvironment.postContacts(),
                ContactsUpdateRequestDto(
                        email,
                        phone?.replace(" ", "")
                ),
                UpdateContactsResponseDto::class.java
        )
    }

    override fun onSuccess(response: UpdateContactsResponseDto) {
        // A null or false result is routed to onGeneralError instead of being stored, so the
        // repository only ever receives confirmed updates.
        if (response.updateContactsResult == true) {
            repository.storeData(response)
        } else {
            onGeneralError()
        }

    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        repository.setError(errorCode)
    }
}
