/*
 * Backs the application form. The screen state combines whether a legal representative is
 * required, the oath checkbox and the stored session, and it enables continuing only once the oath
 * is checked and a branch is picked. Submitting validates the representative fields only when one
 * is required, and it stores them in the session before starting SubmitApplicationTask; otherwise
 * it pushes per-field validity flags to the form. Save results from the package cache become
 * navigation calls.
 */
package app.dalrario

import android.app.Activity
import app.base.BaseViewModel
import app.obtatec.ObtaTecStorage
import app.obtatec.PackageCache
import app.obtatec.PackageNotifier
import app.obtatec.SubmitApplicationTask
import app.session.ClientSession
import app.util.NullChecks.isNotNull
import app.util.isNotEmpty
import app.util.isValidBirthNumber
import com.selnovo.dovera.mp.core.domain.DataError
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.domain.Loaded
import com.selnovo.dovera.mp.core.model.Insuree
import com.selnovo.dovera.mp.core.model.LegalRepresentative
import com.selnovo.dovera.mp.obtatec.system.ObtaTecApplicationCreateFragment
import com.jakewharton.rxrelay2.BehaviorRelay
import io.reactivex.Observable
import io.reactivex.functions.Function3

class ObtaTecApplicationViewModel(
    private val navigationController: PackageNotifier,
    private val appRepo: ObtaTecStorage,
    private val saveRepo: PackageCache,
    private val insureeManager: InsureeManager,
) : BaseViewModel() {

    private val oathChecked = BehaviorRelay.createDefault(false)
    /**
     * Validity of first name, last name and birth number, in that order; it starts as all true so
     * no error shows before the first submit.
     */
    private val validationState = BehaviorRelay.createDefault(Triple(true, true, true))

    fun setOathChecked(checked: Boolean) {
        oathChecked.accept(checked)
    }

    fun proceed() {
        navigationController.goToNextStep()
    }

    /**
     * Navigation runs as a side effect inside map, so it happens only while something subscribes;
     * other Data states emit Unit without navigating.
     */
    fun observeSaveResult(): Observable<Unit> {
        return saveRepo.observe()
            .map { data ->
                when (data) {
                    is Loaded<*> -> navigationController.goToObtaTecSaveSuccess()
                    is DataError -> navigationController.goToObtaTecSaveError()
                    else -> {}
                }
            }
    }

    private fun isLegalRepresentativeNeeded(insurees: List<Insuree>): Boolean {
        // A representative is required exactly when there is one insuree; zero or several insurees
        // skip it.
        return insurees.size == 1
    }

    private fun allValid(validation: Triple<Boolean, Boolean, Boolean>): Boolean {
        return validation.first && validation.second && validation.third
    }

    private fun validateLegalRepresentative(
        firstName: String?,
        lastName: String?,
        birthNumber: String?,
    ): Triple<Boolean, Boolean, Boolean> {
        // Each name passes when isNotEmpty accepts it, and the birth number must satisfy
        // isValidBirthNumber.
        return Triple(
            isNotEmpty(firstName),
            isNotEmpty(lastName),
            birthNumber.isValidBirthNumber(),
        )
    }

    /**
     * Each mark*Valid method clears one field's error and keeps the other two flags, e.g. (false,
     * false, false) becomes (false, false, true) here; value!! relies on the relay's default seed.
     */
    fun markThirdValid() {
        val previous = validationState.value!!
        validationState.accept(Triple(previous.first, previous.second, true))
    }

    fun markFirstValid() {
        val previous = validationState.value!!
        validationState.accept(Triple(true, previous.second, previous.third))
    }

    fun markSecondValid() {
        val previous = validationState.value!!
        validationState.accept(Triple(previous.first, true, previous.third))
    }

    fun submitApplication(
        firstName: String?,
        lastName: String?,
        birthNumber: String?,
        activity: Activity,
    ) {
        val insurees = insureeManager.insurees
        if (isLegalRepresentativeNeeded(insurees)) {
            val validation = validateLegalRepresentative(firstName, lastName, birthNumber)
            if (allValid(validation)) {
                // Requires a stored session; the representative is written and stored before the
                // task is executed.
                val session = appRepo.latestValue()!!
                session.legalRepresentative =
                    LegalRepresentative(firstName!!, lastName!!, birthNumber!!)
                appRepo.store(session)
                SubmitApplicationTask(activity).execute()
            } else {
                // On failure nothing is stored or submitted, and only the flags are emitted, e.g.
                // an empty last name gives (true, false, true).
                validationState.accept(validation)
            }
        } else {
            // Without a required representative, the form fields are ignored and any
            // representative already in the session is left as it is.
            SubmitApplicationTask(activity).execute()
        }
    }

    fun observeScreenState(): Observable<ObtaTecApplicationCreateFragment.Companion.State> {
        return Observable.combineLatest(
            insureeManager.insurees().map { isLegalRepresentativeNeeded(it) },
            oathChecked.hide(),
            appRepo.observe(),
            ApplicationCombiner<Boolean, Boolean, ClientSession, ObtaTecApplicationCreateFragment.Companion.State>(),
        )
    }

    /**
     * The type parameters only satisfy Function3: the inputs are cast to Boolean, Boolean and
     * ClientSession in the order combineLatest passes them, so reordering the sources breaks the
     * casts.
     */
    class ApplicationCombiner<T1 : Any, T2 : Any, T3 : Any, R : Any> : Function3<T1, T2, T3, R> {
        override fun apply(t1: T1, t2: T2, t3: T3): R {
            val clientSession = t3 as ClientSession
            val oathChecked = t2 as Boolean
            val legalRepresentativeNeeded = t1 as Boolean
            // With no branch picked, the title and subtitle are null, the branch block is hidden
            // and the continue button stays disabled.
            return ObtaTecApplicationCreateFragment.Companion.State(
                pickedBranchVisibility = isNotNull(clientSession.branch),
                pickedBranchTitle = clientSession.branch?.name,
                pickedBranchSubtitle = clientSession.branch?.streetWithNumberAndCity,
                legalRepresentativeVisibility = legalRepresentativeNeeded,
                continueButtonEnabled = oathChecked && isNotNull(clientSession.branch),
            ) as R
        }
    }

    fun observeValidationState(): Observable<Triple<Boolean, Boolean, Boolean>> {
        return validationState.hide()
    }
}
