/*
 * Data repository of the registration question list that also takes single-question changes
 * through update.
 */
package app.login

import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.core.domain.DataRepository

interface RegistrationQuestionsRepository : DataRepository<List<RegistrationQuestion>> {

    fun update(question: RegistrationQuestion)
}
