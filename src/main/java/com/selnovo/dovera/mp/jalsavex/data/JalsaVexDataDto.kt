package com.selnovo.dovera.mp.jalsavex.data

import com.selnovo.dovera.mp.core.data.BankAccounts

/**
 * Represents user's information about refund for eye benefits
 */
data class JalsaVexDataDto (
        /**
         * Bank accounts the MP can assign to the JalsaVexApp
         */
         val bankAccounts: BankAccounts?,

        /**
         * Information about applications
        */
        val summary: JalsaVexSummaryDto

)
