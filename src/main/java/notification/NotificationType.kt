package notification

/**
 * Kind of a push notification; travels as a Serializable extra to NotificationClickedBroadcastReceiver.
 */
enum class NotificationType {
    MESSAGE,
    PRESCRIPTION,
    PROVIDED_PRESCRIPTION
}
