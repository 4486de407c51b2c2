/*
 * Builds request parameters that hold an optional email address and phone number under fixed keys.
 * Each value is stored only when it is non-null.
 */
package com.selnovo.dovera.mp.feature.landing.data

import com.selnovo.dovera.mp.core.data.RequestParams

class UpdateContactRequest : RequestParams() {

    fun addEmailAddress(address: String?) {
        address?.let {
            add(EMAIL, it)
        }
    }

    val email
        get() = getFirst(EMAIL)

    /**
     * True only when a first value exists under the email key and that value is non-empty.
     */
    fun hasEmail(): Boolean = !email.isNullOrEmpty()

    fun addPhoneNumber(number: String?) {
        number?.let {
            add(PHONE, it)
        }
    }

    val phoneNumber
        get() = getFirst(PHONE)

    fun hasPhoneNumber(): Boolean = !phoneNumber.isNullOrEmpty()

    companion object {
        // The same keys are used for both adding and reading, so writes and reads stay in step.
        private const val EMAIL = "emailAddress"
        private const val PHONE = "mobileNumber"
    }
}
