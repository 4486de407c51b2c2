/*
 * Keeps a SecurityTokens value in the shared data-repository base and serves it through the
 * SecurityTokensRepository interface.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.SecurityTokensRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.core.data.SecurityTokens

internal class RegisterUserResponseRepositoryImpl : DataRepositoryImpl<SecurityTokens>(), SecurityTokensRepository
