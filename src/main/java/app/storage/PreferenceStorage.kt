package app.storage

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import com.selnovo.dovera.mp.storage.domain.PreferenceManager
import le.KoinComponent

class PreferenceStorage(private val context: Context) : PreferenceManager, KoinComponent {

    /**
     * Each preferenceName maps to its own private file.
     */
    override fun getSharedPreferences(preferenceName: String): SharedPreferences =
        context.getSharedPreferences(preferenceName, Context.MODE_PRIVATE)

    // Preferences file for plain key/value entries
    private val defaultPreferences =
        context.getSharedPreferences("com.selnovo.dovera.mp.storage.data.PreferenceController", Context.MODE_PRIVATE)

    /**
     * This uses a synchronous commit, unlike the other writers, which queue the write with apply.
     */
    override fun saveString(key: String, value: String) {
        defaultPreferences.edit().putString(key, value).commit()
    }

    override fun getString(key: String, defaultValue: String?) =
        defaultPreferences.getString(key, defaultValue)

    /**
     * The key is the enum constant's name inside its preferenceName file, so renaming a constant
     * loses its stored value.
     */
    override fun <T> putBoolean(preference: T, value: Boolean) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName).edit {
            putBoolean(preference.name, value)
        }
    }

    /**
     * Returns defaultValue when the key is absent. Throws if the key holds another type.
     */
    override fun <T> getBoolean(preference: T, defaultValue: Boolean): Boolean where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).getBoolean(preference.name, defaultValue)

    /**
     * A null value removes the key.
     */
    override fun <T> putString(preference: T, value: String?) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName).edit {
            putString(preference.name, value)
        }
    }

    override fun <T> getString(preference: T, defaultValue: String?): String? where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).getString(preference.name, defaultValue)

    override fun <T> putStringSet(preference: T, values: MutableSet<String>?) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName)
            .edit()
            .putStringSet(preference.name, values)
            .apply()
    }

    /**
     * The values argument is returned when the key is absent. Copy the returned set before
     * changing it, because it must not be modified in place.
     */
    override fun <T> getStringSet(preference: T, values: MutableSet<String>?): MutableSet<String>? where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).getStringSet(preference.name, values)

    override fun <T> remove(preference: T) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName)
            .edit()
            .remove(preference.name)
            .apply()
    }

    override fun <T> contains(preference: T): Boolean where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).contains(preference.name)

    override fun <T> putLong(preference: T, value: Long) where T : Enum<T>, T : PreferenceKey {
        getSharedPreferences(preference.preferenceName)
            .edit()
            .putLong(preference.name, value)
            .apply()
    }

    override fun <T> getLong(preference: T, defaultValue: Long): Long where T : Enum<T>, T : PreferenceKey =
        getSharedPreferences(preference.preferenceName).getLong(preference.name, defaultValue)


    companion object
}
