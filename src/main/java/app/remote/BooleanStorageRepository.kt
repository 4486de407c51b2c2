/*
 * Gives a Boolean Store its own named type for dependency lookup.
 */
package app.remote

import com.selnovo.dovera.mp.storage.domain.Store

interface BooleanStorageRepository: Store<Boolean>
