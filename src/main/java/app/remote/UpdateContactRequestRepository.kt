package app.remote

import com.selnovo.dovera.mp.feature.landing.data.UpdateContactRequest
import com.selnovo.dovera.mp.storage.domain.Store

/**
 * Adds no members; names Store<UpdateContactRequest> as its own type.
 */
interface UpdateContactRequestRepository: Store<UpdateContactRequest>
