/*
 * Response listing the contracted providers found by provider verification, with an empty list by
 * default.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.ContractedProvider

data class JalsaVexVerifyProviderResponse(
    val providers: List<ContractedProvider> = emptyList()
) : BaseResponse()
