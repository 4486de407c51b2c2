/*
 * Stores a ClientSession for the hidden dentist exam, built from the package that matches the
 * selected insuree. Storage, cache and repository resolve through activityScope against the
 * foreground activity, and the other dependencies come lazily from Koin. Saving reads the
 * repository's latest list, clears the cache, stores the session, then notifies.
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

class HiddenDentistExamSaver : KoinComponent {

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
     * The lambda throws if no activity is in the foreground when it runs, and the same holds for
     * cache and repository below.
     */
    private val storage: ObtaTecStorage by activityScope(getCurrentActivity = {
        activityHolder.currentActivity!!
    })
    private val cache: PackageCache by activityScope(
        getCurrentActivity = {
            activityHolder.currentActivity!!
        })
    private val repository: ObtaTecDataRepository by activityScope(getCurrentActivity = {
        activityHolder.currentActivity!!
    })

    /**
     * Token, name and the unnamed last argument (subjectId) come from the matched package's
     * hiddenDentistExamApplication, or from the package itself while the exam is missing (no such
     * application yet). A missing package yields empty strings.
     */
    fun saveHiddenDentistExam() {
        // Any state other than Loaded leaves the list null, so every stored field becomes an empty
        // string.
        val obtaTecList = (repository.latestValue() as? Loaded<List<ObtaTecData>>)?.value
        // Takes the first package whose subjectId equals the selected insuree id, and no match
        // also gives null.
        val selectedPackage =
            obtaTecList?.firstOrNull { it.subjectId == insureeManager.selectedId }

        cache.clear()
        val session = selectedPackage?.hiddenDentistExamApplication

        storage.store(
            value = (ClientSession(token = selectedPackage?.hiddenDentistExamApplication?.applicationToken
                ?: selectedPackage?.applicationToken ?: "",
                name = session?.name ?: selectedPackage?.name ?: "",
                session?.subjectId ?: selectedPackage?.subjectId ?: "") ))

        // The notification follows the store, so it is not sent if store throws.
        notifier.onHiddenDentistExamSaved()
    }
}
