/*
 * Binds DataRepositoryImpl to LoginResponse values and exposes it as a LoginResponseRepository for
 * callers.
 */
package com.selnovo.dovera.mp.feature.landing.data

import app.remote.LoginResponseRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.core.data.LoginResponse

internal class LoginResponseRepositoryImpl : DataRepositoryImpl<LoginResponse>(), LoginResponseRepository
