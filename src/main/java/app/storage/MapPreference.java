/*
 * Lists the keys for the stored map view and last known location, all filed under the one
 * preference name that getPreferenceName returns.
 */
package app.storage;

/**
 * Keys stored in the "MapPreferences" preferences.
 */
public enum MapPreference implements PreferenceKey {
    LAST_MAP_LATITUDE,
    LAST_MAP_LONGITUDE,
    LAST_MAP_ZOOM,
    LAST_LOCATION_LATITUDE,
    LAST_LOCATION_LONGITUDE,
    LAST_LOCATION_TIMESTAMP,
    ;

    @Override
    public String getPreferenceName() {
        return "MapPreferences";
    }
}
