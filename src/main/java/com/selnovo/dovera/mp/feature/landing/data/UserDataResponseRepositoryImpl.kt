/*
 * Binds DataRepositoryImpl to UserDataResponse values and exposes it as a UserDataRepository for
 * callers.
 */
package com.selnovo.dovera.mp.feature.landing.data

import app.remote.UserDataRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.model.UserDataResponse

internal class UserDataResponseRepositoryImpl : DataRepositoryImpl<UserDataResponse>(), UserDataRepository
