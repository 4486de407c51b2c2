/*
 * Stores app settings in Android SharedPreferences in two ways. Plain string keys go to one fixed
 * private file. Enum keys that implement PreferenceKey pick their file from preferenceName and use
 * the constant's name as the key inside it. Every enum-keyed method opens its file through
 * getSharedPreferences, and the platform returns the same instance for a given name. Writes on the
 * plain path use commit, while enum-keyed writes use apply, which updates memory at once and
 * writes to disk later.
 */
package app.storage

import android.content.Context
import android.content.SharedPreferences
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import org.koin.core.component.KoinComponent

class PreferenceStorage(private val context: Context) : PreferenceManager, KoinComponent {

    override fun getSharedPreferences(preferenceName: String): SharedPreferences =
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

    // Preferences file for plain key/value entries
    private val defaultPreferences =
        context.getSharedPreferences("com.selnovo.dovera.mp.storage.data.PreferenceController", Context.MODE_PRIVATE)

    /**
     * commit blocks the calling thread until the value is on disk, and its success flag is not
     * returned to the caller.
     */
    override fun saveString(key: String, value: String) {
        defaultPreferences.edit().putString(key, value).commit()
    }

    /**
     * orEmpty maps a missing key with a null default to "", so this never returns null.
     */
    override fun getString2(key: String?, defaultValue: String?): String =
        defaultPreferences.getString(key, defaultValue).orEmpty()

    /**
     * For example, a constant FOO whose preferenceName is "x" is stored under key "FOO" in file
     * "x". Renaming the constant therefore leaves the old value unreachable.
     */
    override fun <T> putBoolean(preference: T, value: Boolean) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName).edit()
            .putBoolean(preference.name, value)
            .apply()
    }

    override fun <T> getBoolean2(preference: T, defaultValue: Boolean): Boolean where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).getBoolean(preference.name, defaultValue)

    /**
     * A null value removes the entry, because the editor treats putString with null like remove.
     */
    override fun <T> putString2(preference: T, value: String?) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName).edit()
            .putString(preference.name, value)
            .apply()
    }

    override fun <T> getEnumString(preference: T, defaultValue: String): String? where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).getString(preference.name, defaultValue)

    override fun <T> putStringSet2(preference: T, values: Set<String?>) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName)
            .edit()
            .putStringSet(preference.name, values)
            .apply()
    }

    /**
     * The values argument is the default returned when the key is absent. The returned set must
     * not be modified under SharedPreferences rules, so copy it before changing it.
     */
    override fun <T> getStringSet2(preference: T, values: Set<String?>): Set<String?>? where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).getStringSet(preference.name, values)

    override fun <T> remove2(preference: T) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName)
            .edit()
            .remove(preference.name)
            .apply()
    }

    override fun <T> contains2(preference: T): Boolean where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).contains(preference.name)

    override fun <T> putLong2(preference: T, value: Long) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName)
            .edit()
            .putLong(preference.name, value)
            .apply()
    }

    /**
     * Reading a key that was stored with another type throws ClassCastException rather than
     * returning the default.
     */
    override fun <T> getLong2(preference: T, defaultValue: Long): Long where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).getLong(preference.name, defaultValue)


    companion object
}
