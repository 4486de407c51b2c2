/*
 * Holds the phone-number verification reply as Gson parses it: a validity flag, the question list
 * and freeAttempts, all nullable.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.google.gson.annotations.SerializedName

data class VerifyPhoneNumberResponseDto(
    @SerializedName("validPhoneNumber")
    val validPhoneNumber: Boolean?,

    @SerializedName("questions")
    val questions: List<RegistrationQuestionDto>?,

    @SerializedName("freeAttempts")
    val freeAttempts: Int?,
) : BaseResponse()
