/*
 * Menu view model that forwards each action to the navigation controller and decides from the
 * insuree data whether two benefit entries are shown.
 */
package app.dashboard2

import android.content.Context
import app.base.BaseViewModel
import app.navigation.NavigationController
import com.selnovo.dovera.mp.core.domain.InsureeManager
import com.selnovo.dovera.mp.core.model.isAdult

class MainMenuViewModel constructor(
    private val insureeManager: InsureeManager,
    private val navigationController: NavigationController
) : BaseViewModel() {

    fun openInsureeList() {
        navigationController.openDentalBenefit()
    }

    fun openHealthRecords() {
        navigationController.openObtaTec()
    }

    fun openMedications() {
        navigationController.navigateToDiabetesDetail()
    }

    fun openSettings(context: Context) {
        navigationController.openDiscountsInBrowser(context)
    }

    fun openContacts() {
        navigationController.openDrugPaymentRefund()
    }

    fun openHelp() {
        navigationController.navigateToJalsaVexFlow()
    }

    fun openProfile(context: Context) {
        navigationController.openWhyUsInBrowser(context)
    }

    /**
     * True only when the parent's flag is set and at least one insuree is not an adult; a null
     * parent or an empty insuree list gives false.
     */
    fun hasObtaTec(): Boolean {
        return insureeManager.parent?.showObtaTec == true
                && insureeManager.insurees.any {
            !it.isAdult
        }
    }

    /**
     * Needs the parent's flag plus either more than one insuree or a non-adult parent; e.g. an
     * adult parent with one insuree gives false, and the same parent with two insurees gives true.
     */
    fun hasJalsaVex(): Boolean {
        return insureeManager.parent?.showJalsaVex == true
                && (insureeManager.insurees.size > 1 || !insureeManager.parent.isAdult)
    }
}
