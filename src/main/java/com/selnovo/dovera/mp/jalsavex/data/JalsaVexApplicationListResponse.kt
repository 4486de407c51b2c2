/*
 * A response envelope that carries a possibly null list of application DTOs.
 */
package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.BaseResponse

class JalsaVexApplicationListResponse(
    val moaOptiBenApplicationTypes: List<JalsaVexApplicationDto>?
) : BaseResponse()
