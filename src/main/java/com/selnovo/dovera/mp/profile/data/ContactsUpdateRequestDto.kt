/*
 * Contact update request that registers the email and mobile number, nulls included, as named
 * RequestParams entries during construction.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.RequestParams

data class ContactsUpdateRequestDto(
    val emailAddress: String?,
    val mobileNumber: String?
): RequestParams() {

    init {
        add("emailAddress", emailAddress)
        add("mobileNumber", mobileNumber)
    }
}
