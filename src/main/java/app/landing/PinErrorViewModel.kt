/*
 * Turns an ErrorCode into title and description string resources for the PIN error screen.
 * emitError pushes codes into one PublishRelay, and getTitles and getDescriptions map that same
 * stream. A view subscribed to both therefore gets a matching pair for each code. Codes emitted
 * before subscription are not replayed. dismiss deactivates the foreground activity holder.
 */
package app.landing

import app.base.BaseViewModel
import com.selnovo.dovera.mp.R
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.jakewharton.rxrelay2.PublishRelay
import io.reactivex.Observable

class PinErrorViewModel(
    private val activityHolder: ForegroundActivityHolder,
) : BaseViewModel() {

    private val errorCode = PublishRelay.create<ErrorCode?>()

    fun emitError(code: ErrorCode?) {
        // Null codes are dropped here, so the mappers never see null.
        code?.let { errorCode.accept(it) }
    }

    fun getTitles(): Observable<Int> =
        errorCode.map { code ->
            when (code) {
                ErrorCode.OAUTH_TOO_MANY_ATTEMPTS -> R.string.pin_error_too_many_attempts_title
                ErrorCode.DEVICE_BLOCKED -> R.string.pin_error_device_blocked_title
                ErrorCode.OAUTH_CREDENTIALS_CHANGED -> R.string.pin_error_credentials_changed_online_title
                else -> R.string.glb_empty
            }
        }

    fun getDescriptions(): Observable<Int> =
        errorCode.map { code ->
            when (code) {
                ErrorCode.OAUTH_TOO_MANY_ATTEMPTS -> R.string.pin_error_too_many_attempts_description
                ErrorCode.DEVICE_BLOCKED -> R.string.pin_error_device_blocked_description
                ErrorCode.OAUTH_CREDENTIALS_CHANGED -> R.string.pin_error_credentials_changed_online_description
                else -> R.string.glb_empty
            }
        }

    fun dismiss() {
        activityHolder.deactivate()
    }
}
