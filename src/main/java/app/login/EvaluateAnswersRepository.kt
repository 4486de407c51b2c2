/*
 * Repository that receives the converted response EvaluateAnswersTask stores on success.
 */
package app.login

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.feature.registration.data.EvaluateAnswersResponse

interface EvaluateAnswersRepository : DataRepository<EvaluateAnswersResponse>
