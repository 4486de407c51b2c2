/*
 * Boolean-valued DataRepositoryImpl that serves as the CancelResultRepository for account
 * cancellation.
 */
package com.selnovo.dovera.mp.profile.data

import app.bankaccount.CancelResultRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

class BankAccountDeleteRepositoryImpl :
        DataRepositoryImpl<Boolean>(), CancelResultRepository
