/*
 * Stores a ClientSession built straight from the selected insuree's package, with no hidden
 * dentist exam substitution. Koin supplies the dependencies, with storage, cache and repository
 * resolved through activityScope against the foreground activity. Saving reads the latest
 * repository list, clears the cache, stores the session, then notifies.
 */
package app.obtatec

import app.session.ClientSession
import com.selnovo.dovera.mp.core.domain.ObtaTecDataRepository
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.ObtaTecData
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ObtaTecSaver: KoinComponent {

    private val insureeManager: InsureeManager by lazy(LazyThreadSafetyMode.NONE) {
        get()
    }

    private val notifier: PackageNotifier by lazy(LazyThreadSafetyMode.NONE) {
        get()
    }

    private val activityHolder: ForegroundActivityHolder by lazy(LazyThreadSafetyMode.NONE) {
        get()
    }

    /**
     * Each of these lambdas throws if no activity is in the foreground when it runs.
     */
    private val storage: ObtaTecStorage by activityScope(getCurrentActivity = { activityHolder.currentActivity!! })
    private val cache: PackageCache by activityScope(getCurrentActivity = { activityHolder.currentActivity!! })
    private val repository: ObtaTecDataRepository by activityScope(getCurrentActivity = { activityHolder.currentActivity!! })

    fun saveSelectedPackage() {
        // A non-Loaded repository state or no matching subjectId gives a null package and a
        // session of three empty strings.
        val obtaTecList = (repository.latestValue() as? Loaded<List<ObtaTecData>>)?.value
        val selectedPackage = obtaTecList?.firstOrNull { it.subjectId == insureeManager.selectedId }

        cache.clear()
        storage.store(
            value = ClientSession(
                token = selectedPackage?.applicationToken ?: "",
                name = selectedPackage?.name ?: "",
                subjectId = selectedPackage?.subjectId ?: "",
            )
        )

        notifier.onObtaTecSaved()
    }
}
