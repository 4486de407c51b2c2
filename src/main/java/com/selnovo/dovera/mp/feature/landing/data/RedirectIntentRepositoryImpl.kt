/*
 * Binds GeneralObjectRepositoryImpl to RedirectIntent values and exposes it as a
 * RedirectIntentRepository for the core domain layer.
 */
package com.selnovo.dovera.mp.feature.landing.data

import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl
import com.selnovo.dovera.mp.core.domain.RedirectIntentRepository
import com.selnovo.dovera.mp.core.model.RedirectIntent

internal class RedirectIntentRepositoryImpl : GeneralObjectRepositoryImpl<RedirectIntent>(), RedirectIntentRepository
