/*
 * Store holding the insuree verification request used for phone checks.
 */
package app.login

import app.registration.InsureeVerificationRequest
import com.selnovo.dovera.mp.storage.domain.Store

interface VerifyPhoneNumberRequestRepository : Store<InsureeVerificationRequest>
