/*
 * Gson-deserialized reply to a username check; userNames may be null, and
 * UsernameAvailabilityResponseConverter reads only available.
 */
package com.selnovo.dovera.mp.feature.registration.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.google.gson.annotations.SerializedName

data class UsernameAvailabilityResponseDto(
        @SerializedName("available")
        val available: Boolean,
        @SerializedName("userNames")
        val userNames: List<String>?
) : BaseResponse()
