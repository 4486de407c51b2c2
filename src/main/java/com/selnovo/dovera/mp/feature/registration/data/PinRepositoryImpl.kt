/*
 * Binds the generic object repository base to Pin, exposed as PinRepository.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.PinRepository
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl
import com.selnovo.dovera.mp.model.Pin

class PinRepositoryImpl : GeneralObjectRepositoryImpl<Pin>(), PinRepository
