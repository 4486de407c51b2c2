/*
 * Repository contract that holds the contacts-update response.
 */
package app.bankaccount

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.profile.data.UpdateContactsResponseDto

interface ContactsUpdateRepository : DataRepository<UpdateContactsResponseDto>
