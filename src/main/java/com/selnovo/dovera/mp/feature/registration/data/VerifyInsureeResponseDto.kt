/*
 * Describes the insuree verification reply as Gson reads it; every field is nullable, so a reply
 * that lacks a key still parses.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.google.gson.annotations.SerializedName

data class VerifyInsureeResponseDto(
    @SerializedName("insureeID")
    val insureeID: String?,
    @SerializedName("verifyPhoneNumber")
    val verifyPhoneNumber: String?,
    @SerializedName("questions")
    val questions: List<RegistrationQuestionDto>?
) : BaseResponse()
