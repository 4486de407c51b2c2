/*
 * Declares every navigation action the module's screens may trigger. It holds no state and fixes
 * no call order, so what each method shows is left to the implementation.
 */
package jalsavex

import java.util.Date

/**
 * Common interface for the Navigation Controller to be used to navigate
 * among different screens of the module.
 */
interface NavigationController {

    fun openOverview()

    fun openPpvInfo()

    fun openReceiptInfo()

    fun openNextStep()

    fun openNewApplication()

    fun openBankAccountForm()

    fun goToApplicationIntro()

    fun goToNewApplication()

    fun goToBenefitInfo()

    fun goToBenefitRules()

    fun goToBenefitHelp()

    fun showOpticsPick()

    fun showReceiptUpload()

    fun showPrescriptionUpload()

    /**
     * The only method with parameters, handing the refusal's date and text to whatever the
     * implementation shows.
     */
    fun showRefusal(date: Date, text: String)

    fun navigateToOpticsPick()

    fun goToNext()

    fun finishUpload()

    fun goToSummary()

    fun goToHalftime()

    fun goToSaveError()

    fun goToSecondSaveError()

    fun goToSuccessDialog()

    fun goToPrescriptionUpload()

    fun showPrescriptionExample()

    fun navigateToPickDoctorDialog()

    fun navigateToAidType()

    fun navigateToIbanSummary()

    fun openParentDebt()

    fun openUncoveredPeriod()

    fun closeForm()

    fun goBack()

    fun navigateBack()
}
