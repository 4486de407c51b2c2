package app.navigation

import android.content.Context
import android.os.Bundle

/**
 * Navigation from the main screens (dashboard, benefits) to the app's other screens.
 */
interface NavigationController {

    fun navigateToMessages(bundle: Bundle? = null)

    fun openPrescriptions(bundle: Bundle? = null)

    fun navigateToBenefits()

    fun navigateToMap()

    fun navigateToHealthcare()

    fun navigateToJalsaVexFlow()

    fun navigateToDiabetesDetail()

    fun openCertificate()

    fun openSymptomChecker()

    fun openInsureeCards()

    fun openDentalBenefit()

    fun openObtaTec()

    fun openDrugPaymentRefund()

    fun openDiscountsInBrowser(context: Context)

    fun openWhyUsInBrowser(context: Context)

    /** Opens the privacy policy. */
    fun showDialog()

    /** Opens the call to the insurer. */
    fun dismissDialog()
}
