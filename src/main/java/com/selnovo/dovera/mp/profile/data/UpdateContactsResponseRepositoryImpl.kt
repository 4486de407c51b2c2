/*
 * Serves ContactsUpdateRepository through DataRepositoryImpl typed to UpdateContactsResponseDto,
 * with no members of its own.
 */
package com.selnovo.dovera.mp.profile.data

import app.bankaccount.ContactsUpdateRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

class UpdateContactsResponseRepositoryImpl
    : DataRepositoryImpl<UpdateContactsResponseDto>(), ContactsUpdateRepository
