/*
 * Repository contract that holds the child-verification response.
 */
package app.bankaccount

import com.selnovo.dovera.mp.core.domain.DataRepository
import com.selnovo.dovera.mp.profile.data.VerifyChildResponseDto

interface VerifyChildRepository : DataRepository<VerifyChildResponseDto>
