/*
 * Binds GeneralObjectRepositoryImpl to String values behind the StringRepository interface.
 */
package com.selnovo.dovera.mp.feature.landing.data

import app.remote.StringRepository
import com.selnovo.dovera.mp.core.data.GeneralObjectRepositoryImpl

internal class LoginTypeRepositoryImpl : GeneralObjectRepositoryImpl<String>(), StringRepository
