package com.selnovo.dovera.mp.feature.landing.data

import app.remote.UpdateContactRequestRepository
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

/**
 * Binds GeneralObjectRepositoryImpl to UpdateContactRequest and adds no behaviour of its own.
 */
internal class UpdateContactsRequestRepositoryImpl : GeneralObjectRepositoryImpl<UpdateContactRequest>(), UpdateContactRequestRepository
