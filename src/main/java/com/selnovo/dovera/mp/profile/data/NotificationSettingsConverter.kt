/*
 * Maps a NotificationSettingsDto to the domain NotificationSettings field by field; the nullable
 * id, activated and serverType values pass through unchanged.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.profile.model.NotificationSettings

class NotificationSettingsConverter {

    fun toDomain(external: NotificationSettingsDto): NotificationSettings {
        return NotificationSettings(
            id = external.id,
            activated = external.activated,
            type = external.type,
            serverType = external.serverType
        )
    }

}
