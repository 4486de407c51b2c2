/*
 * Store holding the insuree registration request read by verification tasks.
 */
package app.login

import app.registration.InsureeRegistrationRequest
import com.selnovo.dovera.mp.storage.domain.Store

interface VerifyInsureeRequestRepository : Store<InsureeRegistrationRequest>
