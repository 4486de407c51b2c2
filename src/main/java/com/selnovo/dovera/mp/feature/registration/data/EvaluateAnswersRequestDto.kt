/*
 * Builds request parameters for answer evaluation, carrying only the insuree identifier under the
 * key insureeID.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.RequestParams

class EvaluateAnswersRequestDto(insureeId: String) : RequestParams() {

    init {
        add(INSUREE_ID, insureeId)
    }

    companion object {
        private const val INSUREE_ID = "insureeID"
    }
}
