/*
 * Binds NotificationSettingsRepository to the generic DataRepositoryImpl typed to
 * NotificationSettingsList, adding no members of its own.
 */
package com.selnovo.dovera.mp.profile.data

import app.bankaccount.NotificationSettingsRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.profile.model.NotificationSettingsList

class NotificationSettingsResponseRepositoryImpl :
    DataRepositoryImpl<NotificationSettingsList>(), NotificationSettingsRepository
