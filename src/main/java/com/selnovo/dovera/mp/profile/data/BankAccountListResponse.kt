/*
 * Response wrapping the list of MOABankConnection entries for a bank account listing.
 */
package com.selnovo.dovera.mp.profile.data

import com.selnovo.dovera.mp.core.data.BaseResponse
import com.selnovo.dovera.mp.core.data.MOABankConnection

class BankAccountListResponse(
    val bankConnections: List<MOABankConnection>
) : BaseResponse()
