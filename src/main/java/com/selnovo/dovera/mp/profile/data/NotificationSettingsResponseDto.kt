/*
 * Carries the notification settings list of a response; the list itself may be null.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.BaseResponse

data class NotificationSettingsResponseDto(
    val notificationSettingList: List<NotificationSettingsDto>?
) : BaseResponse()
