/*
 * One notification setting; every field is nullable, and only activated can be reassigned.
 */
package com.selnovo.dovera.mp.profile.model

data class NotificationSettings(
        val id: String?,
        var activated: Boolean?,
        val type: NotificationSettingsType?,
        val serverType: String?
)
