/*
 * Binds the shared data repository base to VerifyInsureeResponse and exposes it as
 * VerifyInsureeResponseRepository, without adding any members.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.VerifyInsureeResponseRepository
import app.registration.VerifyInsureeResponse
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

class VerifyInsureeResponseRepositoryImpl : DataRepositoryImpl<VerifyInsureeResponse>(),
    VerifyInsureeResponseRepository
