/*
 * Cancellation response that adds a boolean result to BaseResponse.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.BaseResponse

class BankAccountCancelResponseDto(
    val result: Boolean
) : BaseResponse()
