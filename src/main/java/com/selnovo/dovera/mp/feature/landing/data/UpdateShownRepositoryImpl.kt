/*
 * Binds GeneralObjectRepositoryImpl to Boolean values and exposes it as a
 * BooleanStorageRepository.
 */
package com.selnovo.dovera.mp.feature.landing.data

import app.remote.BooleanStorageRepository
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

internal class UpdateShownRepositoryImpl : GeneralObjectRepositoryImpl<Boolean>(), BooleanStorageRepository
