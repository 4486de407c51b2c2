/*
 * Builds the phone-number verification request parameters from four optional text values, each
 * stored under a fixed key.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.RequestParams

class VerifyPhoneNumberRequestDto(
    phoneNumber: CharSequence?,
    email: CharSequence?,
    birthNumber: CharSequence?,
    icp: CharSequence?
) :
    RequestParams() {
    companion object {
        private const val ICP = "icp"
        private const val PHONENUMBER = "phoneNumber"
        private const val BIRTHNUMBER = "birthNumber"
        private const val EMAIL = "email"
    }

    /**
     * This runs after the RequestParams constructor has finished, so add works on an initialised
     * parent. The keys go in a different order from the constructor parameters.
     */
    init {
        add(PHONENUMBER, phoneNumber)
        add(BIRTHNUMBER, birthNumber)
        add(ICP, icp)
        add(EMAIL, email)
    }
}
