package app.storage;

/**
 * Keys stored in the "health_care_preference" preferences.
 */
public enum HealthCarePreference implements PreferenceKey {
    FILTERED_CATEGORIES,
    LAST_ITEM_SEEN
    ;

    /**
     * Both keys belong to the health_care_preference store.
     */
    @Override
    public String getPreferenceName() {
        return "health_care_preference";
    }
}
