/*
 * Returns the stored user name, or an empty string when the preference lookup yields null.
 */
package app.landing

import app.storage.AppPreference

import com.selnovo.dovera.mp.storage.domain.PreferenceManager

import app.base.BaseViewModel

class UserNameProvider(private val preferenceManager: PreferenceManager): BaseViewModel() {
    fun getUserName(): String = preferenceManager.getEnumString(AppPreference.USER_NAME, "") ?: ""
}
