/*
 * Caches the loaded list of registration questions and lets callers record a picked answer on the
 * matching cached question.
 */
package com.selnovo.dovera.mp.feature.registration.data

import app.login.RegistrationQuestionsRepository
import com.selnovo.dovera.mp.core.data.DataRepositoryImpl
import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.core.domain.Loaded

internal class RegistrationQuestionRepositoryImpl :
        DataRepositoryImpl<List<RegistrationQuestion>>(),
        RegistrationQuestionsRepository {
    /**
     * Does nothing unless the cached value is Loaded. Otherwise it finds the first entry that ==
     * the argument and copies pickedAnswer onto that cached instance in place, without reassigning
     * dataObject.
     */
    override fun update(question: RegistrationQuestion) {
        (dataObject.value as? Loaded<List<RegistrationQuestion>>)?.let { loaded ->
            loaded.value.firstOrNull { it == question }?.pickedAnswer = question.pickedAnswer
        }
    }
}
