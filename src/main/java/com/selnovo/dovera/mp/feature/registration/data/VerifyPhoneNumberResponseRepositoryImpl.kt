/*
 * Binds the shared data repository base to VerifyPhoneNumberResponse and exposes it as
 * VerifyPhoneNumberResponseRepository, with no members of its own.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.VerifyPhoneNumberResponseRepository
import app.registration.VerifyPhoneNumberResponse
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

class VerifyPhoneNumberResponseRepositoryImpl : DataRepositoryImpl<VerifyPhoneNumberResponse>(),
    VerifyPhoneNumberResponseRepository
