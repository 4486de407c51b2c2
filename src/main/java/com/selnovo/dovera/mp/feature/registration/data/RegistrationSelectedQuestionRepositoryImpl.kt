/*
 * Holds a single RegistrationQuestion in the general object repository base and serves it through
 * the RegistrationQuestionRepository interface, apart from the list cache.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.RegistrationQuestionRepository
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl
import com.selnovo.dovera.mp.core.data.RegistrationQuestion

internal class RegistrationSelectedQuestionRepositoryImpl :
        GeneralObjectRepositoryImpl<RegistrationQuestion>(),
        RegistrationQuestionRepository
