/*
 * Preference access used by the storage classes. Most reads and writes take enum keys that
 * implement PreferenceKey, while saveString and getString2 take plain strings and
 * getSharedPreferences returns a named file directly.
 */
package com.selnovo.dovera.mp.storage.domain

import android.content.SharedPreferences
import app.storage.PreferenceKey

interface PreferenceManager {
    fun saveString(key: String, value: String)
    /**
     * EncryptionManager keeps its records, IVs and signatures in the file returned here.
     */
    fun getSharedPreferences(name: String): SharedPreferences
    fun <T> remove2(key: T) where T : Enum<T>, T : PreferenceKey
    fun <T> contains2(key: T): Boolean where T : Enum<T>, T : PreferenceKey
    fun <T> putBoolean(key: T, value: Boolean) where T : Enum<T>, T : PreferenceKey
    fun <T> getBoolean2(key: T, defaultValue: Boolean): Boolean where T : Enum<T>, T : PreferenceKey
    fun getString2(key: String?, defaultValue: String?): String
    /**
     * Returns a nullable value; CredentialStorage treats null and empty the same way when it reads
     * the fingerprint.
     */
    fun <T> getEnumString(key: T, defaultValue: String): String? where T : Enum<T>, T : PreferenceKey
    fun <T> putString2(key: T, value: String?) where T : Enum<T>, T : PreferenceKey
    fun <T> putLong2(key: T, value: Long) where T : Enum<T>, T : PreferenceKey
    fun <T> getLong2(key: T, defaultValue: Long): Long where T : Enum<T>, T : PreferenceKey
    fun <T> getStringSet2(key: T, defaultValue: Set<String?>): Set<String?>? where T : Enum<T>, T : PreferenceKey
    fun <T> putStringSet2(key: T, value: Set<String?>) where T : Enum<T>, T : PreferenceKey
}
