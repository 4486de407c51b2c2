/*
 * Binds the generic object repository base to RegisterUserRequest, exposing it through the
 * ValueRepository interface.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.ValueRepository
import app.registration.RegisterUserRequest
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

class RegisterUserRequestRepositoryImpl : GeneralObjectRepositoryImpl<RegisterUserRequest>(), ValueRepository
