/*
 * Fetches notification settings and stores them in NotificationSettingsRepository. call() GETs the
 * settings URL and casts the body to the response DTO. onSuccess converts it to the domain
 * NotificationSettingsList and stores that, and onError passes on the received error code
 * unchanged.
 */
package app.bankaccount

import android.content.Context
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.BaseAsyncTask
import com.selnovo.dovera.mp.profile.data.NotificationSettingsResponseConverter
import com.selnovo.dovera.mp.profile.data.NotificationSettingsResponseDto

class NotificationSettingsTask(context: Context) : BaseAsyncTask<NotificationSettingsResponseDto>(context, true) {

    private val settingsRepository: NotificationSettingsRepository by lazy(LazyThreadSafetyMode.NONE) { getKoin().get() }

    override fun call() : NotificationSettingsResponseDto {
        return connector.get(buildEnvironment.notificationSettingsUrl,
            null,
            NotificationSettingsResponseDto::class.java) as NotificationSettingsResponseDto
    }

    override fun onSuccess(response: NotificationSettingsResponseDto) {
        // A new converter is made on each success; the repository receives only the converted
        // domain value, never the DTO.
        val converter = NotificationSettingsResponseConverter()
        this.settingsRepository.storeData(converter.toDomain(response))
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        this.settingsRepository.setError(errorCode)
    }
}
