/*
 * Model returned by EvaluateAnswersResponseConverter for an answer check; attemptsLeft is nullable
 * and may be null when the DTO has no count.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.google.gson.annotations.SerializedName

data class EvaluateAnswersResponse(
    @SerializedName("answeredCorrectly")
    val answeredCorrectly: Boolean,
    @SerializedName("attemptsLeft")
    val attemptsLeft: Int?
) : BaseResponse()
