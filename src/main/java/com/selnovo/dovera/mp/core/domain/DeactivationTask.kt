/*
 * Sends a logout POST that carries the subject ID and the stored device fingerprint. The headers
 * carry a formatted timestamp and a CryptoUtil.hmacSha1Hex value computed over the fingerprint
 * plus the same instant in milliseconds. Failures are dropped by the empty onError.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context
import app.util.CryptoUtil
import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.RequestParams
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.storage.domain.CredentialStorage
import org.koin.core.component.inject
import java.security.InvalidKeyException
import java.security.NoSuchAlgorithmException
import java.text.SimpleDateFormat
import java.util.Calendar

class DeactivationTask(private val subjectId: String, ctx: Context) : BaseAsyncTask<BaseResponse>(ctx) {

    private val storageManager: CredentialStorage by inject()

    @Throws(InvalidKeyException::class, NoSuchAlgorithmException::class)
    override fun call(): BaseResponse {
        // A single Calendar feeds both headers, so Timestamp and the millisecond value inside Auth
        // describe the same instant.
        val cal = Calendar.getInstance()
        val headerParams = RequestParams()
        // SimpleDateFormat without arguments uses the device's default locale and time zone.
        headerParams.add("Timestamp", SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(cal.time))
        // The millisecond count is appended as decimal digits, for example fingerprint "ab" at
        // 1000 ms is hashed as "ab1000".
        headerParams.add("Auth", CryptoUtil.hmacSha1Hex(storageManager.getDeviceFingerprint2() + cal.timeInMillis))

        val requestParams = RequestParams()
        requestParams.add("subjectID", subjectId)
        requestParams.add("deviceUID", storageManager.getDeviceFingerprint2())

        return connector.post(buildEnvironment.logoutUrl, headerParams, requestParams, BaseResponse::class.java)
    }

    override fun onError(errorCode: ErrorCode, throwable: Throwable) {
        // errors are ignored
    }
}
