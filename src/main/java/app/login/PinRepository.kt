package app.login

import com.selnovo.dovera.mp.model.Pin
import com.selnovo.dovera.mp.storage.domain.Store

/**
 * Store of the PIN that SafeStorageLoginTask validates and saves tokens with.
 */
interface PinRepository : Store<Pin>
