/*
 * Notice reply that extends BaseResponse with a form address and a confirmation flag, and either
 * one may be null.
 */
package com.selnovo.dovera.mp.dashboard.data

import com.selnovo.dovera.mp.core.data.BaseResponse

data class NormeNiaNoticeResponse(
    val formUrl: String?,
    val isConfirmed: Boolean?
) : BaseResponse()
