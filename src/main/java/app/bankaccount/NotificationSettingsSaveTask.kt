/*
 * Sends the notification settings currently held in NotificationSettingsRepository to the settings
 * URL in the background.
 */
package app.bankaccount

import android.content.Context
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.profile.data.NotificationSettingsSaveResponseDto
import org.koin.core.component.inject

class NotificationSettingsSaveTask(
        context: Context
) : BaseAsyncTask<NotificationSettingsSaveResponseDto>(context) {

    private val repository by inject<NotificationSettingsRepository>()

    override fun call(): NotificationSettingsSaveResponseDto {
        // If the repository holds anything other than a Loaded value, settings is null and is
        // passed to the post call as it is.
        val settings = (repository.latestValue() as? Loaded)?.value?.settingsList
        return connector.post(
                buildEnvironment.notificationSettingsUrl,
                settings,
                NotificationSettingsSaveResponseDto::class.java
        )
    }
}
