/*
 * Transfer form of one notification setting; only type is non-null, and the other fields may be
 * absent.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.profile.model.NotificationSettingsType

data class NotificationSettingsDto(
    val id: String?,
    val activated: Boolean?,
    val type: NotificationSettingsType,
    val serverType: String?
)
