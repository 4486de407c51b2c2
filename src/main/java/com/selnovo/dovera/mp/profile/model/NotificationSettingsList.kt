/*
 * Wraps a list of notification settings; lookups by type return the first match, so any later
 * entries of that type are ignored.
 */
package com.selnovo.dovera.mp.profile.model

data class NotificationSettingsList(
        val settingsList: List<NotificationSettings> = emptyList()
) {
    fun containsType(type: NotificationSettingsType): Boolean {
        return findByType(type) != null
    }

    fun findByType(type: NotificationSettingsType): NotificationSettings? {
        return settingsList.firstOrNull { type == it.type }
    }
}
