/*
 * Builds and stores the current ClientSession from the ObtaTecData entry whose subjectId equals
 * InsureeManager.selectedId. storeSelectedPackage clears the PackageCache, stores the session,
 * then calls notifyChanged, in that order. Storage, cache and repository come from the current
 * activity's Koin scope, the rest from the global one.
 */
package app.obtatec

import app.session.ClientSession
import com.selnovo.dovera.mp.core.domain.ObtaTecDataRepository
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.ObtaTecData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ObtaTecSelectionUpdater : KoinComponent {

    private val insureeManager: InsureeManager by inject(mode = LazyThreadSafetyMode.NONE)
    private val synchronizer: PackageNotifier by inject(mode = LazyThreadSafetyMode.NONE)
    private val activityHolder: ForegroundActivityHolder by inject(mode = LazyThreadSafetyMode.NONE)

    // Resolved from the scope of the activity that is in the foreground when this object is created
    private val storage: ObtaTecStorage by
        activityHolder.currentActivity!!.getKoinScope().inject(mode = LazyThreadSafetyMode.NONE)
    /**
     * These delegate expressions run at construction, so currentActivity must be non-null then or
     * a NullPointerException is thrown.
     */
    private val cache: PackageCache by
        activityHolder.currentActivity!!.getKoinScope().inject(mode = LazyThreadSafetyMode.NONE)

    private val packageRepository: ObtaTecDataRepository by
        activityHolder.currentActivity!!.getKoinScope().inject(mode = LazyThreadSafetyMode.NONE)

    fun storeSelectedPackage() {
        // If the latest value is not Loaded or no entry matches, selectedPackage is null and every
        // session field falls back to an empty string.
        @Suppress("UNCHECKED_CAST")
        val selectedPackage = (packageRepository.latestValue() as? Loaded<List<ObtaTecData>>)
            ?.value?.firstOrNull { it.subjectId == insureeManager.selectedId }
        cache.clear()
        storage.store(
            ClientSession(
                token = selectedPackage?.applicationToken ?: "",
                name = selectedPackage?.name ?: "",
                subjectId = selectedPackage?.subjectId ?: "",
            )
        )
        synchronizer.notifyChanged()
    }
}
