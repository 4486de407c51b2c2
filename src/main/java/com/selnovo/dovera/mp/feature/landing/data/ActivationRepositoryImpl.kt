/*
 * Binds DataRepositoryImpl to Boolean values and exposes it as a BooleanDataRepository.
 */
package com.selnovo.dovera.mp.feature.landing.data

import app.remote.BooleanDataRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

internal class ActivationRepositoryImpl : DataRepositoryImpl<Boolean>(), BooleanDataRepository
