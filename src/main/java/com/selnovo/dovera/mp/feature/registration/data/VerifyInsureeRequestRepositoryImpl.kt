/*
 * Holds one InsureeRegistrationRequest in the general object repository base and serves it through
 * the VerifyInsureeRequestRepository interface.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.VerifyInsureeRequestRepository
import app.registration.InsureeRegistrationRequest
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

internal class VerifyInsureeRequestRepositoryImpl :
        GeneralObjectRepositoryImpl<InsureeRegistrationRequest>(),
        VerifyInsureeRequestRepository
