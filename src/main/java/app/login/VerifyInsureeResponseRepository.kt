/*
 * Data repository holding the converted insuree verification response.
 */
package app.login

import app.registration.VerifyInsureeResponse
import com.selnovo.dovera.mp.core.domain.DataRepository

interface VerifyInsureeResponseRepository : DataRepository<VerifyInsureeResponse>
