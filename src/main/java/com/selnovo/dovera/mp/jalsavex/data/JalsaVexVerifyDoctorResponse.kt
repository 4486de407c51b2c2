/*
 * Response listing the contracted doctors found by doctor verification, with an empty list by
 * default.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.ContractedDoctor

data class JalsaVexVerifyDoctorResponse(
    val doctors: List<ContractedDoctor> = emptyList()
) : BaseResponse()
