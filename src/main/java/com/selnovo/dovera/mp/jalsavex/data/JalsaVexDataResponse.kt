package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.BaseResponse

/**
 * Represents server's resonse to refund informations request
 */
data class JalsaVexDataResponse (
        /**
         * data for a specific person
         */
        val moaDataForOptiBenType: List<JalsaVexDataDto>
) : BaseResponse()
