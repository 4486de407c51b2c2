/*
 * Converts a notification-settings response into the domain NotificationSettingsList, handing each
 * entry to one shared NotificationSettingsConverter.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.profile.model.NotificationSettingsList

class NotificationSettingsResponseConverter {
    private val converter = NotificationSettingsConverter()

    fun toDomain(external: NotificationSettingsResponseDto): NotificationSettingsList {
        // A null list in the response becomes an empty list, so the domain list is never null.
        return NotificationSettingsList(
            settingsList = external.notificationSettingList?.map { converter.toDomain(it) }
                ?: emptyList(),
        )
    }
}
