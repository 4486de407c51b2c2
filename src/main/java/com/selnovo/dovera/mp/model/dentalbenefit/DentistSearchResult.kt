package com.selnovo.dovera.mp.model.dentalbenefit

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.ContractedDoctor

/**
 * Dentists found by a search; empty when nothing was found or the search failed.
 */
data class DentistSearchResult(
    val doctors: List<ContractedDoctor> = emptyList()
) : BaseResponse()
