/*
 * Specialises the general object repository for InsureeVerificationRequest and exposes it as
 * VerifyPhoneNumberRequestRepository; it adds no members of its own.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.VerifyPhoneNumberRequestRepository
import app.registration.InsureeVerificationRequest
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

class VerifyPhoneNumberRequestRepositoryImpl : GeneralObjectRepositoryImpl<InsureeVerificationRequest>(),
    VerifyPhoneNumberRequestRepository
