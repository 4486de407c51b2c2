/*
 * Builds the request parameters for a username check, adding insureeID and then username to the
 * RequestParams base during construction.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.RequestParams

class UsernameAvailabilityRequestDto(insureeId: String, username: String) : RequestParams() {

    companion object {
        private const val INSUREE_ID = "insureeID"
        private const val USERNAME = "username"
    }

    init {
        this.add(INSUREE_ID, insureeId)
        this.add(USERNAME, username)
    }
}
