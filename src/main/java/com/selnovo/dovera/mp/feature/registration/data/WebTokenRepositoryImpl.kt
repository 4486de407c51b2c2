/*
 * Reuses the general object repository for one String, exposed as StringRepository.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.StringRepository
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

class WebTokenRepositoryImpl : GeneralObjectRepositoryImpl<String>(), StringRepository
