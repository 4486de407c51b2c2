/*
 * Records a new IBAN in two places: on the in-progress application held by the application
 * repository, and on the selected insuree's entry in the info repository. The application
 * repository comes from a Koin scope tied to the foreground activity captured at construction, and
 * it is resolved lazily on first use.
 */
package jalsavex.ui

import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.domain.ForegroundActivityHolder
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo
import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexInfoRepository
import org.koin.android.ext.android.getKoin
import org.koin.androidx.scope.getScopeId
import org.koin.androidx.scope.getScopeName
import app.base.BaseViewModel

class BankAccountViewModel(
    private val dataRepository: JalsaVexInfoRepository,
    private val insureeManager: InsureeManager,
    activityHolder: ForegroundActivityHolder
): BaseViewModel() {

    /**
     * Requires a foreground activity when the view model is built, otherwise `!!` throws. The
     * scope is looked up by the activity's own scope id and name, so the activity's existing scope
     * is reused.
     */
    private val koinScope = activityHolder.currentActivity!!.let { it.getKoin().getOrCreateScope(it.getScopeId(), it.getScopeName()) };
    /**
     * Unsynchronized lazy init, so the first access to applicationRepo should come from a single
     * thread.
     */
    private val applicationStackHelper = lazy(LazyThreadSafetyMode.NONE) {
        koinScope.get<JalsaVexApplicationRepository>(JalsaVexApplicationRepository::class, null, null)
    }
    private val applicationRepo: JalsaVexApplicationRepository by applicationStackHelper

    /**
     * The application must already hold a value (`!!`). Its bankAccount is replaced, not appended
     * to.
     */
    fun addIban(iban: String) {
        applicationStore().store(
            applicationStore().latestValue()!!
                .also { it.bankAccount = MOABankConnection.newWithIban(iban) }
        )
        // When the info list is not Loaded, only the application is updated.
        if (dataRepository.latestValue() is Loaded) {
            val list = dataRepository.latestValue() as Loaded
            val insuranceSubject = (list.value as List<JalsaVexInfo>).find { it.subjectId == insureeManager.selectedId }
            // A null ibans list stays null, and with no subject matching selectedId nothing is
            // added. The list is still re-stored either way.
            insuranceSubject?.let { it.ibans = it.ibans?.plus(MOABankConnection.newWithIban(iban)) }
            // Stores the same list object that was mutated in place, so observers receive the
            // existing instance again.
            dataRepository.store(list)
        }
    }

    private fun applicationStore() = applicationRepo
}
