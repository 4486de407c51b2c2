/*
 * Builds the request parameters for verifying a child: the four values passed in plus a contact
 * time from DateUtil, each stored under its own key.
 */
package com.selnovo.dovera.mp.profile.data

import app.util.DateUtil
import com.selnovo.dovera.mp.core.data.RequestParams

class VerifyChildRequestDto(firstName: CharSequence, lastName: CharSequence, birthNumber: CharSequence, icp: CharSequence) : RequestParams() {
    init {
        add(NAME, firstName)
        add(SURNAME, lastName)
        add(BIRTH_NUMBER, birthNumber)
        add(ICP, icp)
        // The contact time is fixed when the object is built, not when the request is sent.
        add(CONTACT_DATE, DateUtil.nextWorkingSlotMillis())
    }

    companion object {
        private const val NAME = "name"
        private const val SURNAME = "surname"
        private const val BIRTH_NUMBER = "birthNumber"
        private const val ICP = "icp"
        private const val CONTACT_DATE = "contactDate"
    }
}
