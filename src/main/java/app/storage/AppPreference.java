package app.storage;

/**
 * Keys stored in the "application_preference" preferences.
 */
public enum AppPreference implements PreferenceKey {
    /**
     * The last application version executed.
     */
    PROPERTY_APP_VERSION,

    /**
     * The time of the last user data update.
     */
    LAST_USER_DATA_UPDATE,

    /**
     * Whether the help overlay has been shown.
     */
    HELP_OVERLAY_SHOWN,

    /**
     * Whether the splash tutorial has been shown.
     */
    SPLASH_TUTORIAL_SHOWN,

    /**
     * Whether the payment tooltip has been shown.
     */
    IS_PAYMENT_TOOLTIP_SHOWN,

    /**
     * These keys have no description. Like every constant here, they belong to the
     * application_preference store.
     */
    SELECTED_LANGUAGE,

    USER_NAME,
    PHOTO_ID,

    /**
     * Whether analytics are enabled.
     */
    ANALYTICS_ENABLED,

    /**
     * Whether the analytics dialog has been shown.
     */
    ANALYTICS_SHOWN,

    /**
     * Pre-computed encoded device fingerprint.
     */
    ENCODED_DEVICE_FINGERPRINT,

    OVERLAY,

    MAINTENANCE,

    /**
     * Whether the 7.3.0 tutorial has been shown.
     */
    TUTORIAL_7_3_0_SHOWN,

    /**
     * Whether the pending deactivation on the next app resume is enabled.
     */
    DEACTIVATE_ON_NEXT_RESUME,

    /**
     * Whether the location map permission disclosure screen has been shown.
     */
    PERMISSION_DISCLOSURE_LOCATION_MAP,

    /**
     * Whether the location prescriptions permission disclosure screen has been shown.
     */
    PERMISSION_DISCLOSURE_LOCATION_PRESCRIPTIONS,

    /**
     * Whether the camera profile permission disclosure screen has been shown.
     */
    PERMISSION_DISCLOSURE_CAMERA_PROFILE,

    /**
     * Whether the camera dental benefit permission disclosure screen has been shown.
     */
    PERMISSION_DISCLOSURE_CAMERA_DENTAL_BENEFIT,

    /**
     * Whether the external storage profile permission disclosure screen has been shown.
     */
    PERMISSION_DISCLOSURE_EXTERNAL_STORAGE_PROFILE,

    /**
     * Whether the external storage dental benefit permission disclosure screen has been shown.
     */
    PERMISSION_DISCLOSURE_EXTERNAL_STORAGE_DENTAL_BENEFIT,

    /**
     * Whether the migration to safe storage was already executed.
     */
    SAFE_STORAGE_MIGRATION_EXECUTED,

    /**
     * Whether the dental package tutorial was shown.
     */
    DENTAL_PACKAGE_TUTORIAL_SHOWN,
    /**
     * Constants added above this line share the same store.
     */
    ;

    /**
     * Every constant returns the same name. A key can go to another store only by moving it to a
     * different PreferenceKey enum.
     */
    @Override
    public String getPreferenceName() {
        return "application_preference";
    }
}
