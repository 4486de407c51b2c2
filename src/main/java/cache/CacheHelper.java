/*
 * Each call looks up its SharedPreferences again by the key's preference name. Writes go through
 * apply, so they show at once in memory, while the disk write happens in the background.
 */
package cache;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.Set;

import app.storage.PreferenceKey;

/**
 * Shared preferences for the RoboGuice-injected classes: each key is stored under its enum name in
 * the preferences file its PreferenceKey names.
 */
@Singleton
public class CacheHelper {

    private final Context context;

    @Inject
    public CacheHelper(final Context context) {
        // Only the application context is kept, so this singleton holds no reference to an
        // activity or screen.
        this.context = context.getApplicationContext();
    }

    /**
     * MODE_PRIVATE limits the preferences file to this app.
     */
    private <T extends Enum<T> & PreferenceKey> SharedPreferences preferences(final T key) {
        return context.getSharedPreferences(key.getPreferenceName(), Context.MODE_PRIVATE);
    }

    public <T extends Enum<T> & PreferenceKey> void remove(final T key) {
        preferences(key).edit().remove(key.name()).apply();
    }

    public <T extends Enum<T> & PreferenceKey> Set<String> getStringSet(final T key, final Set<String> defaultValue) {
        // SharedPreferences requires that the returned set is not modified; copy it before
        // changing it.
        return preferences(key).getStringSet(key.name(), defaultValue);
    }

    public <T extends Enum<T> & PreferenceKey> float getFloat(final T key, final float defaultValue) {
        return preferences(key).getFloat(key.name(), defaultValue);
    }

    public <T extends Enum<T> & PreferenceKey> void putFloat(final T key, final float value) {
        preferences(key).edit().putFloat(key.name(), value).apply();
    }

    public <T extends Enum<T> & PreferenceKey> long getLong(final T key, final long defaultValue) {
        return preferences(key).getLong(key.name(), defaultValue);
    }

    public <T extends Enum<T> & PreferenceKey> void putLong(final T key, final long value) {
        preferences(key).edit().putLong(key.name(), value).apply();
    }
}
