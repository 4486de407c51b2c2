/*
 * Turns a one-off DentalBenefitSaveTask into an RxJava Single, so the save can be composed with
 * other reactive code. Each subscription builds a new anonymous task for the same request and runs
 * it. The task's callbacks then settle the emitter: transport errors pass straight through, and a
 * reply counts as success only when applicationSaved is true.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context

import com.selnovo.dovera.mp.core.data.DentalBenefitSaveRequest
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveResult
import com.selnovo.dovera.mp.core.data.exception.ErrorCode
import com.selnovo.dovera.mp.core.data.exception.LegalRepresentativeError
import com.selnovo.dovera.mp.core.data.exception.MOAErrorTypeError

import app.util.NullChecks

import io.reactivex.Single

class DentalBenefitSaveSingle(private val requestData: DentalBenefitSaveRequest,
                              private val ctx: Context) {

    fun execute(): Single<DentalBenefitSaveResult> {
        return Single.create { emitter ->
            val task: DentalBenefitSaveTask = object : DentalBenefitSaveTask(requestData, ctx) {

                override fun onError(errorCode: ErrorCode, throwable: Throwable) {
                    super.onError(errorCode, throwable)
                    emitter.onError(throwable)
                }

                override fun onSuccess(result: DentalBenefitSaveResult) {
                    super.onSuccess(result)
                    // A false or null flag counts as failure. The reply's error code then picks
                    // LegalRepresentativeError or MOAErrorTypeError, and when the error object is
                    // absent the message text is null.
                    if (result.applicationSaved == true) {
                        emitter.onSuccess(result)
                    } else if (NullChecks.isNotNull(result.error)) {
                        // "APP-413" is the legal representative error code
                        val moaErrorTypeError = if (result.error?.code == "APP-413") {
                            LegalRepresentativeError(result.error?.text)
                        } else {
                            MOAErrorTypeError(result.error?.text)
                        }
                        emitter.onError(moaErrorTypeError)
                    } else {
                        emitter.onError(MOAErrorTypeError(result.error?.text))
                    }
                }
            }
            task.execute()
        }
    }
}
