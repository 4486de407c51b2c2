/*
 * Response holding a possibly null self-diagnosis token plus inherited BaseResponse fields.
 */
package com.selnovo.dovera.mp.feature.symptomchecker.data

import com.selnovo.dovera.mp.core.data.BaseResponse

data class SelfDiagnoseTokenResponse(val token : String?) : BaseResponse()
