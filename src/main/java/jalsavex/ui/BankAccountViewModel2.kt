/*
 * Builds the data for the bank account picker and writes the user's pick back into the current
 * application. observeBankAccounts pairs the IBAN connections of the selected insuree with the
 * account already set on the application. selectIban looks up the same insuree in the latest info
 * snapshot, attaches the matching connection (or a new one built from the string) to the
 * application and stores it. The remaining methods only delegate to the navigation controller.
 */
package jalsavex.ui

import com.selnovo.dovera.mp.core.data.MOABankConnection
import com.selnovo.dovera.mp.core.domain.Data
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexApplication
import com.selnovo.dovera.mp.jalsavex.model.JalsaVexInfo
import jalsavex.JalsaVexApplicationRepository
import jalsavex.JalsaVexInfoRepository
import jalsavex.NavigationController
import io.reactivex.Observable
import app.base.BaseViewModel

internal class BankAccountViewModel2(private val dataRepository: JalsaVexInfoRepository, private val appRepo: JalsaVexApplicationRepository, private val insureeManager: InsureeManager, private val navigationController: NavigationController) : BaseViewModel() {
    fun observeBankAccounts(): Observable<Pair<List<MOABankConnection>, MOABankConnection>> {
        // withLatestFrom emits only when the info repository emits, and only after the application
        // repository has emitted at least once, so a change to the application alone does not
        // produce a new pair.
        return dataRepository.observe()
            .withLatestFrom(appRepo.observe()) { data: Data<List<JalsaVexInfo>>, application: JalsaVexApplication ->
                val accounts: List<MOABankConnection> = when (data) {
                    is Loaded -> {
                        // An empty list results when no entry's subjectId equals the selected id
                        // or its ibans is null.
                        data.value.find { it.subjectId == insureeManager.selectedId }?.ibans  ?: listOf()
                    }
                    else -> {
                        // Any state other than Loaded still emits, with an empty account list.
                        listOf()
                    }
                }
                // An application without an account is paired with an empty placeholder connection
                // instead of null.
                val bankAccount = application.bankAccount ?: MOABankConnection.empty()
                Pair(accounts, bankAccount)
            }
    }

    fun selectIban(iban: String) {
        val data = dataRepository.latestValue()
        val all = (data as? Loaded)?.value
        val info = all?.find { it.subjectId == insureeManager.selectedId }
        val bank: MOABankConnection? = info?.ibans?.find { it.iban == iban }

        // The !! throws if no application has been stored yet; the application is mutated in place
        // before being stored back.
        val application = appRepo.latestValue()!!
        application.bankAccount = bank ?: MOABankConnection.newWithIban(iban)
        appRepo.store(application)
    }

    fun openNewBankAccount() {
        navigationController.openBankAccountForm()
    }

    fun openSummary() = navigationController.navigateToIbanSummary()

    fun back() {
        navigationController.goBack()
    }

}
