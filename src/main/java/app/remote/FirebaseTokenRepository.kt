/*
 * Gives a Store of FirebaseToken its own named type for injection.
 */
package app.remote

import com.selnovo.dovera.mp.feature.landing.data.FirebaseToken
import com.selnovo.dovera.mp.storage.domain.Store

interface FirebaseTokenRepository : Store<FirebaseToken>
