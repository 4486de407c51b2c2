/*
 * Holds a list of MOABankConnection values through DataRepositoryImpl and exposes it as the
 * BankAccountsRepository.
 */
package com.selnovo.dovera.mp.profile.data

import app.bankaccount.BankAccountsRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.core.data.MOABankConnection

class BankAccountsListRepositoryImpl :
        DataRepositoryImpl<List<MOABankConnection>>(), BankAccountsRepository
