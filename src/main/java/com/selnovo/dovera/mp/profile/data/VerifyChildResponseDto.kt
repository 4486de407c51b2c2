/*
 * Holds the child verification reply, read by Gson from the JSON keys questions and insureeID, on
 * top of the BaseResponse fields.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.google.gson.annotations.SerializedName

data class VerifyChildResponseDto(
    @SerializedName("questions") val questions : List<RegistrationQuestion> = ArrayList(),
    @SerializedName("insureeID") var insureeID: String? = null
) : BaseResponse()
