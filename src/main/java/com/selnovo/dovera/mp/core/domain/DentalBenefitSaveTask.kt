/*
 * Posts the dental benefit save request to the save URL and parses the reply as
 * DentalBenefitSaveResult; the class is open so DentalBenefitSaveSingle can override its
 * callbacks.
 */
package com.selnovo.dovera.mp.core.domain

import android.content.Context

import com.selnovo.dovera.mp.core.data.DentalBenefitSaveRequest
import com.selnovo.dovera.mp.core.data.DentalBenefitSaveResult

private const val LEGAL_REPRESENTATIVE_ERROR = "APP-413"

open class DentalBenefitSaveTask(
        private val requestData: DentalBenefitSaveRequest,
        ctx: Context) : BaseAsyncTask<DentalBenefitSaveResult>(ctx) {

    override fun call(): DentalBenefitSaveResult =
            connector.post(buildEnvironment.dentalBenefitSaveUrl, requestData,
                    DentalBenefitSaveResult::class.java)
}
