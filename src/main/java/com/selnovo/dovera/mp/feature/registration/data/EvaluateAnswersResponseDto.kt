/*
 * Gson-mapped result of an answer check, with JSON keys answeredCorrectly and freeAttempts;
 * freeAttempts is nullable, so the count may be missing.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.google.gson.annotations.SerializedName

data class EvaluateAnswersResponseDto(
    @SerializedName("answeredCorrectly")
    val answeredCorrectly: Boolean,
    @SerializedName("freeAttempts")
    val freeAttempts: Int?
) : BaseResponse()
