package com.selnovo.dovera.mp.feature.registration.data

import app.login.UnitRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

// A repository for data for which we don't care what value we store, or all values are equal
class FirstLoginResponseRepositoryImpl : DataRepositoryImpl<Unit>(), UnitRepository
