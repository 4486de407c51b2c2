/*
 * Boolean-valued DataRepositoryImpl that serves as the SaveResultRepository for bank account
 * saves.
 */
package com.selnovo.dovera.mp.profile.data

import app.bankaccount.SaveResultRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

class BankAccountSaveResponseRepositoryImpl :
        DataRepositoryImpl<Boolean>(), SaveResultRepository
