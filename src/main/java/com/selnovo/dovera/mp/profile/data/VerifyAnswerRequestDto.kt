/*
 * Request parameters for answer verification, holding only the insuree ID, which is added as soon
 * as the object is built.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.RequestParams

class VerifyAnswerRequestDto(insureeID: String) : RequestParams() {
    companion object {
        /**
         * Parameter key under which the insuree ID is sent.
         */
        private const val INSUREE_ID = "insureeID"
    }

    init {
        add(INSUREE_ID, insureeID)
    }
}
