/*
 * Data repository holding the converted phone number verification response.
 */
package app.login

import app.registration.VerifyPhoneNumberResponse
import com.selnovo.dovera.mp.core.domain.DataRepository

interface VerifyPhoneNumberResponseRepository : DataRepository<VerifyPhoneNumberResponse>
