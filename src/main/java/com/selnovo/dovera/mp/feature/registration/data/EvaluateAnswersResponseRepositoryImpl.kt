/*
 * Binds the generic data repository base to EvaluateAnswersResponse, exposed as
 * EvaluateAnswersRepository.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.EvaluateAnswersRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl

class EvaluateAnswersResponseRepositoryImpl : DataRepositoryImpl<EvaluateAnswersResponse>(), EvaluateAnswersRepository
