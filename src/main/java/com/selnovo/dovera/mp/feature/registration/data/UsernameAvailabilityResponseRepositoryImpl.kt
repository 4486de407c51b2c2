/*
 * Keeps a UsernameAvailabilityResponse in the shared data-repository base and serves it through
 * the UsernameAvailabilityRepository interface.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.UsernameAvailabilityRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

internal class UsernameAvailabilityResponseRepositoryImpl :
	DataRepositoryImpl<UsernameAvailabilityResponse>(),
    UsernameAvailabilityRepository
