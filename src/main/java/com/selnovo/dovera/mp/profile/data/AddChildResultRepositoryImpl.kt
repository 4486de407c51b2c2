/*
 * Unit-valued DataRepositoryImpl that also serves as the ResetRepository.
 */
package com.selnovo.dovera.mp.profile.data

import app.bankaccount.ResetRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

class AddChildResultRepositoryImpl :
    DataRepositoryImpl<Unit>(), ResetRepository
