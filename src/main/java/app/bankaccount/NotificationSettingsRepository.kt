/*
 * Holds the NotificationSettingsList that NotificationSettingsTask converts and stores, or the
 * error it reports.
 */
package app.bankaccount

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.profile.model.NotificationSettingsList

interface NotificationSettingsRepository : DataRepository<NotificationSettingsList>
