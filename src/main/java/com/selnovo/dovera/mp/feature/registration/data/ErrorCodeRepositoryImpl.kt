/*
 * Binds the generic object repository base to ErrorCode and exposes it as ErrorRepository.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.ErrorRepository
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl
import com.selnovo.dovera.mp.core.data.exception.ErrorCode

class ErrorCodeRepositoryImpl : GeneralObjectRepositoryImpl<ErrorCode>(), ErrorRepository
