/*
 * Store holding RegisterUserRequest values for the login package.
 */
package app.login

import app.registration.RegisterUserRequest
import com.selnovo.dovera.mp.storage.domain.Store

interface ValueRepository : Store<RegisterUserRequest>
