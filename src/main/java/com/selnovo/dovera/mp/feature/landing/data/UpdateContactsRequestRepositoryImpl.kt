package com.selnovo.dovera.mp.feature.landing.data

import app.remote.UpdateContactRequestRepository
import com.jakewharton.rxrelay2.BehaviorRelay
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

/**
 * Binds GeneralObjectRepositoryImpl to UpdateContactRequest. It starts with an empty request, so
 * the streams that combine it (the contact choice after login) emit before anything is chosen.
 */
internal class UpdateContactsRequestRepositoryImpl : GeneralObjectRepositoryImpl<UpdateContactRequest>(), UpdateContactRequestRepository {
    override var dataObject: BehaviorRelay<UpdateContactRequest> = BehaviorRelay.createDefault(UpdateContactRequest())
}
