/*
 * Response to a contacts update, where Gson reads the updateContactsResult key into a nullable
 * success flag.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.google.gson.annotations.SerializedName

data class UpdateContactsResponseDto(
    @SerializedName("updateContactsResult") val updateContactsResult: Boolean?
) : BaseResponse()
