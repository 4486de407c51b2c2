/*
 * Holds the per-entry results returned after notification settings are saved.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.BaseResponse

data class NotificationSettingsSaveResponseDto(
    val results: List<NotificationSettingsSaveResultDto>
) : BaseResponse()
