/*
 * Notification setting types; each NotificationSettings holds one of them or none.
 */
package com.selnovo.dovera.mp.profile.model

enum class NotificationSettingsType {
    V, S, P, G, L, H
}
