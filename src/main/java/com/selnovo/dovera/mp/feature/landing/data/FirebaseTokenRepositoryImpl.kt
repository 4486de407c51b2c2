/*
 * Binds GeneralObjectRepositoryImpl to FirebaseToken values and exposes it as a
 * FirebaseTokenRepository.
 */
package com.selnovo.dovera.mp.feature.landing.data

import app.remote.FirebaseTokenRepository
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

internal class FirebaseTokenRepositoryImpl : GeneralObjectRepositoryImpl<FirebaseToken>(), FirebaseTokenRepository
