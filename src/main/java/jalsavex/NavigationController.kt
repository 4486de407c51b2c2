package jalsavex

import java.util.Date

/**
 * Common interface for the Navigation Controller to be used to navigate
 * among different screens of the module.
 */
interface NavigationController {

    /**
     * One method per destination. None returns a value, so callers cannot tell whether navigation
     * happened.
     */
    fun openIntro()

    fun openJalsaVexInfo()

    fun openApplications()

    fun openApplicationDetail()

    fun openNewApplication()

    fun openExaminationDetails()

    fun openPrescriptionUpload()

    fun openOpticsPick()

    fun openReceiptUpload()

    fun openDoctorSearch()

    fun openDoctorsList()

    fun openClinicsList()

    fun openProviderDetail()

    fun openCamera()

    fun openFilePicker()

    fun openDioptrePicker()

    fun openSummary()

    fun openDatePicker(date: Date, userTypeValue: String)

    fun openConsent()

    fun openTerms()

    fun openHelp()

    fun openSaveConfirmation()

    fun openSaveSuccess()

    fun openSaveError()

    fun openContact()

    fun openFaq()

    fun openSettings()

    fun closeModule()

    fun navigateBack()
}
