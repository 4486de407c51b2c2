/*
 * Store holding a single RegistrationQuestion value for the login flow.
 */
package app.login

import com.selnovo.dovera.mp.core.data.RegistrationQuestion
import com.selnovo.dovera.mp.storage.domain.Store

interface RegistrationQuestionRepository : Store<RegistrationQuestion>
